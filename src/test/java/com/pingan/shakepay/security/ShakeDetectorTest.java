package com.pingan.shakepay.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** A shake is a fast change of the summed axes (more than 0.25 a millisecond), at most one a second; a gentle move is none. */
@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private int shakes;

	/** A reading after the wait, on the real clock that ShakeDetector reads. */
	private void reading(long waitMs, float g) throws InterruptedException {
		// A real sleep, since the detector times readings by the real clock. This makes the test
		// take about 1.5 s.
		Thread.sleep(waitMs);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { g, g, g }).build());
	}

	@Test
	public void fastChangeShakesOnceASecondAndGentleOnesDoNot() throws InterruptedException {
		ShakeDetector detector = new ShakeDetector(app, () -> shakes++);
		detector.register();
		reading(0, 0);
		// Each axis gains 0.5 in 150 ms, so the sum rises 1.5: 0.01 a millisecond, under 0.25.
		reading(150, 0.5f);
		assertEquals(0, shakes);
		// The sum jumps from 1.5 to 300 in about 150 ms, near 2 a millisecond: a shake.
		reading(150, 100);
		assertEquals(1, shakes);
		// An equally fast fall within a second of the last shake does not count.
		reading(150, 0);
		assertEquals(1, shakes);
		// After 1.1 s the one-second gap has passed, so the jump counts again.
		reading(1100, 100);
		assertEquals(2, shakes);
		detector.unregister();
	}
}
