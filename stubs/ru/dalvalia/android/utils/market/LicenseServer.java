/*
 * Stand-in for the market's licence server, which answers whether this copy of a package was bought
 * (asked by LicenseTask). That server cannot be had here and no key exists, so this stand-in asks
 * nothing anywhere and refuses every request.
 */
package ru.dalvalia.android.utils.market;

public class LicenseServer {

	public static boolean checkLicense(String packageName) {
		return false;
	}
}
