package com.pingan.framework;

import android.content.Context;
import android.content.res.Resources;

/**
 * The application's context and resources, set by the application at start for the framework.
 */
public class AppContext
{
	/**
	 * Static and null until the application assigns them at start, so reads before that get null.
	 */
	public static Context context;
	public static Resources resources;
}
