package ru.dalvalia.android.utils.market;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.Arrays;

import ru.dalvalia.android.utils.ErrorLogger;

/**
 * Compares the certificate this package is signed with to the one it expects. This build holds no
 * expected certificate, so no signature matches and the caller's dialog 18 is shown.
 */
public class SignatureChecker {

	static final byte[] certificate = null;

	public static void verifySignature(Activity activity) {
		boolean valid = false;
		try {
			Signature[] signatures = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			for (Signature signature : signatures)
				if (Arrays.equals(signature.toByteArray(), certificate))
					valid = true;
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
		if (!valid)
			activity.showDialog(18);
	}
}
