package com.pingan.shakepay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import bankserver.BankServer;

import com.pingan.net.connector.ConfigLoader;

/**
 * Runs the app in Robolectric as Android would: the stand-in bank server on the port of the host
 * setting, the launcher resolved from the manifest, and each activity that the app starts built and
 * shown in turn. Shared by the start and the job tests.
 */
public final class AppRun {

	public final Application app = RuntimeEnvironment.getApplication();
	public final int port = Uri.parse(app.getString(R.string.pa_af_nw_host)).getPort();
	public BankServer bank = BankServer.start(port);
	public Activity current;
	/** The activities under the current one, each with the request code that it started the next with (-1: no result). */
	private final Deque<Map.Entry<Activity, Integer>> under = new ArrayDeque<Map.Entry<Activity, Integer>>();

	public AppRun() {
		// a new process: the reply cache of an earlier run is gone
		ConfigLoader.clear();
	}

	/** Launches the activity that the manifest names MAIN/LAUNCHER. */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		return show(main.setClassName(app, launcher.activityInfo.name));
	}

	/** Builds and shows the activity that the intent names, as the system would on startActivity. */
	public Activity show(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		idle();
		return current;
	}

	/** Follows the next activity that the app has started, if any; returns it or null. */
	public Activity follow() {
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next == null)
			return null;
		ShadowActivity.IntentForResult started;
		do
			started = shadowOf(current).getNextStartedActivityForResult();
		while (started.intent != next);
		under.push(new AbstractMap.SimpleEntry<Activity, Integer>(current, started.requestCode));
		return show(next);
	}

	/** Once the current activity has finished: the one under it is current again and gets its result, if it asked for one. */
	public Activity back() {
		Activity finished = current;
		Map.Entry<Activity, Integer> caller = under.pop();
		current = caller.getKey();
		if (caller.getValue() >= 0)
			shadowOf(current).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle();
		return current;
	}

	/** Returns from the current activity, which has finished, to the caller that started it for a result, handing that on as the system does. */
	public Activity back(Activity caller) {
		shadowOf(caller).receiveResult(current.getIntent(), shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
		idle();
		return current = caller;
	}

	/** Runs the main looper until the condition holds, letting the connector's replies arrive; false after 10 s. */
	public boolean await(BooleanSupplier condition) {
		long end = SystemClock.uptimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return true;
			if (SystemClock.uptimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog in front, or null. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** The texts that a person sees on the view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null)
			texts.add(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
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
