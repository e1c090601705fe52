/*
 * Stand-in for the ad service (an ads SDK that shows an ad in the given layout of the home,
 * templates, projects and saver screens of the other edition). No ads SDK is in this build, so
 * this stand-in shows no ads and does nothing.
 */
package ru.dalvalia.android.utils.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdManager {

	public static void resume(Activity activity, LinearLayout layout) {
	}

	public static void pause(Activity activity, LinearLayout layout) {
	}

	public static void stop(Activity activity, LinearLayout layout) {
	}

	public static void destroy() {
	}
}
