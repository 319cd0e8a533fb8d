package com.pingan.shakepay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import bankserver.BankServer;

import com.pingan.net.connector.ConfigLoader;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.widget.PAEditText;
import com.pingan.shakepay.widget.PASafeKeyBoard.KeyBoardEditText;

/**
 * Runs the app in Robolectric as Android would: the stand-in bank server on the port of the host
 * setting, the launcher resolved from the manifest, and each activity that the app starts built and
 * shown in turn. Shared by the start and the job tests.
 */
public final class AppRun {

	/**
	 * The host's bridge for LocalActivityManager (the tab screens): SDK 35's ActivityThread asks
	 * whether each activity it launches belongs to the SDK sandbox, from its system context, which
	 * Robolectric never creates. The app has no sandbox, so the answer is no. Registered in
	 * robolectric.properties.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static final class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/**
	 * The host's bridge for results to a tab's activity: Android sends the result of an activity that a tab's
	 * activity started to that tab (the tab host, an ActivityGroup, hands it on by the tab's id); Robolectric
	 * drops which activity started it, so this keeps it for follow. Registered in robolectric.properties.
	 */
	@Implements(Instrumentation.class)
	public static class TabResults extends ShadowInstrumentation {
		/**
		 * Intent keeps Object's equality, so a lookup matches only the very instance that was
		 * started.
		 */
		static final Map<Intent, Activity> starters = new HashMap<Intent, Activity>();

		@Implementation
		protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
			// Recorded before the start goes through, so the starter is known by the time follow
			// reads the intent.
			starters.put(intent, target);
			return super.execStartActivity(who, thread, token, target, intent, requestCode, options);
		}
	}

	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The bank server listens on the port of the host setting, so the app reaches it unchanged.
	 */
	public final int port = Uri.parse(app.getString(R.string.pa_af_nw_host)).getPort();
	/**
	 * Not final, so a test can stop the server and start a new one on the same port.
	 */
	public BankServer bank = BankServer.start(port);
	public Activity current;
	// each activity shown: its controller, the one that started it and the request code, for the result
	private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();
	private final Map<Activity, Activity> callers = new HashMap<Activity, Activity>();
	private final Map<Activity, Integer> requestCodes = new HashMap<Activity, Integer>();

	public AppRun() {
		// a new process: the reply cache and the message dialog of an earlier run are gone
		ConfigLoader.clear();
		// The static dialog would otherwise outlive the previous test's activities.
		ReflectionHelpers.setStaticField(AppHelper.class, "dialog", null);
		// the phone plays its sounds (shake.mp3, get.mp3)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Intents started in a previous test must not be matched in this one.
		TabResults.starters.clear();
	}

	/** Launches the activity that the manifest names MAIN/LAUNCHER. */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// With no launcher in the manifest this is null and the next line throws
		// NullPointerException.
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		return show(main.setClassName(app, launcher.activityInfo.name));
	}

	/** Builds and shows the activity that the intent names, pausing the one it covers, as the system would on startActivity. */
	public Activity show(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// The first show has no current activity; a finishing one is on its way out and is not
			// paused.
			if (controllers.containsKey(current) && !current.isFinishing())
				controllers.get(current).pause();
			// setup runs create, start, postCreate, resume and visible, so the new activity is in
			// front.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			current = controller.get();
			controllers.put(current, controller);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// Lets work posted from onCreate and onResume run before the caller reads the screen.
		idle();
		return current;
	}

	/** Follows the next activity that the app has started, if any; returns it or null. */
	public Activity follow() {
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next == null)
			return null;
		// Starts made through a tab were recorded by TabResults; any other start is taken as the
		// current activity's.
		Activity caller = TabResults.starters.get(next) != null ? TabResults.starters.get(next) : current;
		// the same start in the list with request codes, past any that the test took without following
		ShadowActivity.IntentForResult started;
		// Compared by reference; the loop needs the same intent to be in the caller's list.
		do
			started = shadowOf(caller).getNextStartedActivityForResult();
		while (started.intent != next);
		show(next);
		// Keyed by the new activity, so back finds whom to return to and which request code to
		// pass.
		callers.put(current, caller);
		requestCodes.put(current, started.requestCode);
		return current;
	}

	/** Returns from the current activity, which has finished, to the one that started it, which gets the result and resumes, as the system would. */
	public Activity back() {
		// mParent, Activity's own field, is set for an activity embedded in a tab host.
		Activity done = current, caller = callers.get(done), host = ReflectionHelpers.getField(caller, "mParent");
		// a tab's activity gets the result, and its tab host resumes
		current = host != null ? host : caller;
		// A plain startActivity records request code -1, and, as on Android, no result is
		// delivered for it.
		if (requestCodes.get(done) >= 0)
			shadowOf(caller).callOnActivityResult(requestCodes.get(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		// The host is resumed, since it was the activity paused when the screen opened.
		controllers.get(current).resume();
		idle();
		return current;
	}

	/**
	 * Signs the user in on the login screen in front: the name, a password and the captcha that the bank drew
	 * for the app's session; when the bank asks to bind the device, the OTP that it sent. Returns the screen that
	 * the login returned to.
	 */
	public Activity signIn(String name) {
		// Waits for the captcha image to be enabled, taken as the sign that the bank has drawn the
		// session's captcha.
		check(await(() -> current.findViewById(R.id.img_vcode).isEnabled()));
		((PAEditText) current.findViewById(R.id.et_username)).setText(name);
		((KeyBoardEditText) current.findViewById(R.id.et_password)).setText("abc123");
		((KeyBoardEditText) current.findViewById(R.id.et_vcode)).setText(session().captcha);
		current.findViewById(R.id.btn_submit).performClick();
		// The login either closes at once or opens the device binding screen.
		check(await(() -> current.isFinishing() || follow() != null));
		// Still open means the binding screen is in front; it needs the OTP and an enabled submit
		// button.
		if (!current.isFinishing()) {
			check(await(() -> session().otp != null && current.findViewById(R.id.btn_submit).isEnabled()));
			((KeyBoardEditText) current.findViewById(R.id.edit_otp)).setText(session().otp);
			current.findViewById(R.id.btn_submit).performClick();
			check(await(() -> current.isFinishing()));
			// Back from the binding screen to login; the back below then leaves login.
			back();
		}
		return back();
	}

	private static void check(boolean held) {
		if (!held)
			throw new AssertionError("the step did not happen within 10 s");
	}

	/** The bank's session of the app, by the cookie that the app's connector keeps. */
	public BankServer.Session session() {
		try {
			Method cookie = Class.forName("com.pingan.net.connector.CookieStore").getDeclaredMethod("getCookie", String.class);
			cookie.setAccessible(true);
			String value = (String) cookie.invoke(null, app.getString(R.string.pa_af_nw_host));
			// Keeps the id after SESSION=; if the cookie has no SESSION the whole string stays and
			// the lookup gives null.
			return bank.sessions.get(value.replaceFirst(".*SESSION=([^;]*).*", "$1"));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds, letting the connector's replies arrive; false after 10 s. */
	public boolean await(BooleanSupplier condition) {
		// Wall-clock deadline, because the replies come over real sockets, not on the looper's
		// clock.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				// Gives the network threads real time to deliver a reply before the next idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Shakes the phone: two accelerometer readings 150 ms apart, far enough apart for ShakeDetector. */
	public void shake() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Zero, then 60 on every axis: a large change between the two readings.
		for (float g : new float[] { 0, 60 }) {
			try {
				// Sleeping before each reading keeps the two at least 150 ms apart in wall time.
				Thread.sleep(150);
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { g, g, g }).build());
		}
		idle();
	}

	/** Lets the phone's clock run, 250 ms a step, until the condition holds; false after 200 steps. */
	public static boolean elapse(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			// Moves the phone's clock so delayed messages such as polls fire: 200 steps of 250 ms
			// is 50 s of phone time, while the 50 ms sleeps give replies about 10 s of real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	public static void idle() {
		// Runs only what is due on the looper's current clock; delayed messages wait for elapse or
		// idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes the activity's window away for a second, as when its screen closes, and then back; tells whether
	 * the condition held while it was away.
	 */
	public static boolean withoutWindow(Activity activity, BooleanSupplier condition) {
		View window = activity.getWindow().getDecorView();
		// Detached at once, so the window's detach callbacks run before the clock moves.
		activity.getWindowManager().removeViewImmediate(window);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		boolean held = condition.getAsBoolean();
		// The same decor view goes back with the window's own layout parameters.
		activity.getWindowManager().addView(window, activity.getWindow().getAttributes());
		idle();
		return held;
	}

	/** The dialog in front, or null. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog stays recorded after dismissal, so one no longer showing counts as
		// none.
		return d != null && d.isShowing() ? d : null;
	}

	/** The texts that a person sees on the view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Invisible and gone views are skipped along with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Text views with empty text add nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		// Only HTML given through loadDataWithBaseURL is read: tags become spaces and whitespace
		// runs one space, so "<p>A</p><b>B</b>" gives "A B".
		if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null)
			texts.add(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
		// Children in order, depth first.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/** One screen as a person sees it: the activity, its texts and any dialog. */
	public String screen() {
		StringBuilder out = new StringBuilder(current.getClass().getSimpleName()).append(": ")
				.append(texts(current.getWindow().getDecorView()));
		Dialog d = dialog();
		if (d != null)
			out.append("\n  dialog: ").append(texts(d.getWindow().getDecorView()));
		return out.toString();
	}
}
