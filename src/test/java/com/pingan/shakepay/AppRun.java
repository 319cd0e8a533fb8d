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

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import bankserver.BankServer;

import com.pingan.net.connector.ConfigLoader;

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
		protected static boolean isSdkSandboxActivityIntent(android.content.Context context, Intent intent) {
			return false;
		}
	}

	public final Application app = RuntimeEnvironment.getApplication();
	public final int port = Uri.parse(app.getString(R.string.pa_af_nw_host)).getPort();
	public BankServer bank = BankServer.start(port);
	public Activity current;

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
		return next == null ? null : show(next);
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
