package ru.dalvalia.android.utils.market;

/**
 * Licence state of this process, set by LicenseTask from the answers of the licence server.
 * Nothing is stored: no setting or date opens the gate, only an answer that allowed.
 */
public class LicenseChecker {

	public static boolean licensed = false;
	// Time of the last answer that allowed; 0 while there was none.
	static long lastAllowTime = 0;

	/**
	 * Whole days since the last answer that allowed. With no such answer the count has no end, so
	 * the gate stays shut.
	 */
	public static long daysSinceLastCheck() {
		if (lastAllowTime == 0)
			return Long.MAX_VALUE;
		return Math.abs(System.currentTimeMillis() - lastAllowTime) / (24 * 60 * 60 * 1000);
	}
}
