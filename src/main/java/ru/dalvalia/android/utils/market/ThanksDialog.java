package ru.dalvalia.android.utils.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.dalvalia.android.collage.R;
import ru.dalvalia.android.utils.PositiveClickListener;

/**
 * Counts launches and, once enough have passed, asks once on the back key to rate the app
 * (dialog 44 of the caller). Also shares the app's market link.
 */
public class ThanksDialog {

	static final String MARKET_URL = "https://market.android.com/details?id=";
	// The prompt is due from this launch on, until it has been shown once.
	static final int LAUNCHES_DUE = 5;

	public static void updateCounters(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("thanks_counter", prefs.getInt("thanks_counter", 0) + 1);
		editor.commit();
	}

	/**
	 * Shows dialog 44 when it is due and returns true, so the caller keeps the key.
	 */
	public static boolean showIfDue(Activity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		if (prefs.getBoolean("thanks_shown", false) || prefs.getInt("thanks_counter", 0) < LAUNCHES_DUE)
			return false;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("thanks_shown", true);
		editor.commit();
		activity.showDialog(44);
		return true;
	}

	/**
	 * Rate opens the app's market page and finishes the activity; Cancel only closes the dialog.
	 */
	public static Dialog createDialog(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.msg_thanks_rate);
		builder.setPositiveButton(R.string.label_thanks_rate,
				new PositiveClickListener(activity, MARKET_URL + activity.getPackageName()));
		builder.setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}

	public static void shareApp(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, MARKET_URL + activity.getPackageName());
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.label_thanks_pref)));
	}
}
