/*
 * Parallel arrays pairing each file path with its last-modified time at the same index.
 */
package ru.dalvalia.android.utils;

public class FileList {
	public String[] paths;
	public long[] modifiedTimes;
}
