package ru.dalvalia.android.utils.market;

import android.app.Activity;
import android.os.AsyncTask;

import ru.dalvalia.android.utils.ErrorLogger;

/**
 * Asks the licence server off the UI thread whether this copy was bought. On a refusal the home
 * screen shows its dialog 17 (no licence).
 */
public class LicenseTask extends AsyncTask<Void, Void, Boolean> {

	final Activity activity;

	LicenseTask(Activity activity) {
		super();
		this.activity = activity;
	}

	public static void start(Activity activity) {
		new LicenseTask(activity).execute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			return LicenseServer.checkLicense(this.activity.getPackageName());
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean allowed) {
		LicenseChecker.licensed = allowed;
		if (allowed)
			LicenseChecker.lastAllowTime = System.currentTimeMillis();
		else if (!this.activity.isFinishing())
			this.activity.showDialog(17);
	}
}
