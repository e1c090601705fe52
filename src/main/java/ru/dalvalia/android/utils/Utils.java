/*
 * Static helpers that parse delimited number lists, turn float arrays back into comma lists, read
 * raw Android resources as UTF-8 text, compare int arrays and build a compact timestamp. The parse
 * and load helpers swallow failures and return partial arrays or null rather than throwing.
 */
package ru.dalvalia.android.utils;

import android.content.res.Resources;

import java.io.InputStream;
import java.util.Calendar;

public class Utils {

	/**
	 * s must be non-null, since the split runs outside the try. Each part is parsed as a long and
	 * then narrowed, so "FFFFFFFF" in radix 16 becomes -1. The first part that fails to parse ends
	 * the loop and leaves its slot and every later slot at 0.
	 */
	public static int[] toArrayInt(String s, int radix, String splitter) {
		String[] values = s.split(splitter);
		int[] res = new int[values.length];
		try {
			for (int i = 0; i < values.length; i++) {
				res[i] = (int) Long.parseLong(values[i].trim(), radix);
			}
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Returns null for null or empty input, and a failing part leaves its slot and later slots at
	 * 0. It reads back the output of toString(float[]) because split drops the trailing empty
	 * part.
	 */
	public static float[] toArrayFloat(String s, String splitter) {
		float[] res = null;
		if (s != null && s.length() > 0) {
			String[] values = s.split(splitter);
			res = new float[values.length];
			try {
				for (int i = 0; i < values.length; i++) {
					res[i] = Float.parseFloat(values[i].trim());
				}
			} catch (Exception e) {
			}
		}
		return res;
	}

	/**
	 * Every value, the last included, is followed by PARAMS_SPLITTER, so {1.5f, 2f} gives
	 * "1.5,2.0,". A null array gives an empty string.
	 */
	public static String toString(float[] arr) {
		StringBuffer sb = new StringBuffer();
		if (arr != null) {
			int len = arr.length;
			for (int i = 0; i < len; i++) {
				sb.append(arr[i]);
				sb.append(PARAMS_SPLITTER);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the text split into lines on STRING_SPLITTER. It returns null if reading fails, if
	 * the data is shorter than the three skipped bytes, or if the text is empty.
	 */
	public static String[] loadStrings(Resources res, int id) {
		String data = null;
		String[] aData = null;
		try {
			InputStream in = res.openRawResource(id);
			if (in != null) {
				byte[] buffer = new byte[in.available()];
				in.read(buffer);
				in.close();
				// skip the 3-byte UTF-8 byte order mark
				data = new String(buffer, 3, buffer.length - 3, "UTF-8");
			}
			if (data != null && data.length() > 0) {
				aData = data.split(STRING_SPLITTER);
			}
		} catch (Exception e) {
		}
		return aData;
	}

	/**
	 * hasByteOrderMark only decides whether the first 3 bytes are dropped. Both branches decode
	 * as UTF-8. Any failure returns null.
	 */
	public static String loadRawString(Resources res, int id, boolean hasByteOrderMark) {
		String data = null;
		try {
			InputStream in = res.openRawResource(id);
			if (in != null) {
				byte[] buffer = new byte[in.available()];
				in.read(buffer);
				in.close();
				if (hasByteOrderMark) {
					// skip the 3-byte UTF-8 byte order mark
					data = new String(buffer, 3, buffer.length - 3, "UTF-8");
				} else {
					data = new String(buffer, 0, buffer.length, "UTF-8");
				}
			}
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * Two nulls or the same array give true, one null or differing lengths give false, and
	 * otherwise elements are compared in order up to the first mismatch.
	 */
	public static boolean equalsInts(int[] arr1, int[] arr2) {
		boolean isEqual = (arr1 == arr2);
		if ((arr1 != null) && (arr2 != null) && (arr1.length == arr2.length)) {
			isEqual = true;
			for (int i = 0, size = arr1.length; i < size; i++) {
				if (arr1[i] != arr2[i]) {
					isEqual = false;
					break;
				}
			}
		}
		return isEqual;
	}

	/**
	 * Builds yyyyMMdd, HHmmss or yyyyMMdd_HHmmss from the current local time, zero-padding fields
	 * below 10, so month 3 becomes 03. With both flags false it returns an empty string.
	 */
	public static String getDateTime(boolean isDate, boolean isTime) {
		StringBuffer result = new StringBuffer();
		Calendar cal = Calendar.getInstance();
		if (isDate) {
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);
			result.append(year);
			if (month < 10) {
				result.append('0');
			}
			result.append(month);
			if (day < 10) {
				result.append('0');
			}
			result.append(day);
			if (isTime) {
				result.append('_');
			}
		}
		if (isTime) {
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minutes = cal.get(Calendar.MINUTE);
			int seconds = cal.get(Calendar.SECOND);
			if (hour < 10) {
				result.append('0');
			}
			result.append(hour);
			if (minutes < 10) {
				result.append('0');
			}
			result.append(minutes);
			if (seconds < 10) {
				result.append('0');
			}
			result.append(seconds);
		}
		return result.toString();
	}

	public static final String STRING_SPLITTER = "" + (char) 0x0D + (char) 0x0A;

	public static final String PARAMS_SPLITTER = ",";

}
