/*
 * Reads the accelerometer and calls ActionCallback.onAction when the summed axis reading changes
 * fast enough, with triggers at least one second apart. register must come before any event;
 * unregister stops events and resets all sampling state, so a later register starts fresh.
 */
package com.pingan.shakepay.security;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * 检测摇动类
 */
public final class ShakeDetector implements SensorEventListener {

	private SensorManager sensorManager;
	private ActionCallback listener;
	/* 间隔时间 */
	private int resetIntervalMs = 500;
	/* 上次检测时间 */
	private long lastSampleTime;
	/* 上一次X轴坐标 */
	private float lastX = -1.0f;
	/* 上一次Y轴坐标 */
	private float lastY = -1.0f;
	/* 上一次Z轴坐标 */
	private float lastZ = -1.0f;
	/* 连续晃动次数 */
	private int shakeCount = 0;
	/* 上次摇动的时间 */
	private long lastTriggerTime = 0;
	/* 上次检测到晃动的时间 */
	private long lastMotionTime = 0;

	private Context context;

	public ShakeDetector(Context context, ActionCallback listener) {
		this.context = context;
		this.listener = listener;
		sensorManager = (SensorManager) this.context
				.getSystemService(Context.SENSOR_SERVICE);
	}

	public final void register() {
		Sensor sensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Events may arrive faster than they are used; onSensorChanged keeps at most one reading
		// per 100 ms.
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public final void unregister() {
		sensorManager.unregisterListener(this);

		lastX = -1.0f;
		lastY = -1.0f;
		lastZ = -1.0f;
		lastSampleTime = 0;
		shakeCount = 0;
		lastTriggerTime = 0;
		lastMotionTime = 0;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public final void onSensorChanged(SensorEvent ev) {
		Sensor mySensor = ev.sensor;

		mySensor.getType();
		float[] values = ev.values;

		long curTime = System.currentTimeMillis();

		// Over 500 ms since the last above-threshold reading resets the run count.
		if ((curTime - lastMotionTime) > resetIntervalMs) {
			shakeCount = 0;
		}

		if ((curTime - lastSampleTime) > 100) {
			long diffTime = (curTime - lastSampleTime);
			lastSampleTime = curTime;

			// Compares sums of the three axes, not per-axis changes: previous sum 9.8 and current
			// 12.8 give a change of 3.0.
			float x = values[0] + values[1] + values[2];

			float diffx = Math.abs(x - lastX - lastY
					- lastZ);

			// Change per millisecond scaled by 10000: 30 over 120 ms gives 2500, not above the
			// threshold, while 40 over 120 ms gives about 3333 and counts. The first reading after
			// register has lastSampleTime 0, so diffTime is huge and the speed near zero.
			float acckSpeed = diffx / diffTime * 10000;

			if (acckSpeed > 2500) {
				shakeCount++;
				// shakeCount is at least 1 here, so only the one-second gap since the last trigger
				// decides.
				if (shakeCount > 0
						&& ((curTime - lastTriggerTime) > 1000)) {

					lastTriggerTime = curTime;
					shakeCount = 0;

					if (listener != null) {
						listener.onAction();
					}

					Log.i(Float.toString(acckSpeed), Long
							.toString(diffTime)
							+ "sc");

				}
				lastMotionTime = curTime;

			}
			lastX = values[0];
			lastY = values[1];
			lastZ = values[2];
		}
	}
}
