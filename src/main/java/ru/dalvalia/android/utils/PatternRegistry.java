/*
 * Maps pattern names to drawable resource ids and back, so that a pattern chosen from app
 * resources can be saved by name and restored as a resource id. The two private arrays are
 * parallel: a name and its drawable sit at the same index, and both lookups scan linearly for the
 * first match. Only pattern type 0 has entries, and lookups for any other type return the empty
 * result.
 */
package ru.dalvalia.android.utils;

import ru.dalvalia.android.collage.R;

public class PatternRegistry {
	
	/**
	 * Must stay the same length and order as patternDrawableIds, because an index in one array is
	 * used as an index in the other.
	 */
	private final static String[] patternNames = new String[] {
		"pattern01", "pattern02", "pattern03", "pattern04", "pattern05",
		"pattern06", "pattern07", "pattern08", "pattern09", "pattern10",
		"pattern11", "pattern12", "pattern13", "pattern14", "pattern15",
		
		"spec_pattern_1_01", 
		"spec_pattern_2_01", "spec_pattern_2_02", "spec_pattern_2_03", "spec_pattern_2_04", "spec_pattern_2_05", "spec_pattern_2_06",
		"spec_pattern_3_01", "spec_pattern_3_02", "spec_pattern_3_03", "spec_pattern_3_04", "spec_pattern_3_05", "spec_pattern_3_06", "spec_pattern_3_07", "spec_pattern_3_08", "spec_pattern_3_09", "spec_pattern_3_10", "spec_pattern_3_11", "spec_pattern_3_12",
		"spec_pattern_4_01", "spec_pattern_4_02", "spec_pattern_4_03", "spec_pattern_4_04", "spec_pattern_4_05", "spec_pattern_4_06", "spec_pattern_4_07", "spec_pattern_4_08", "spec_pattern_4_09", "spec_pattern_4_10", "spec_pattern_4_11"};

	private final static int[] patternDrawableIds = new int[] {
		R.drawable.pattern_01, R.drawable.pattern_02, R.drawable.pattern_03, R.drawable.pattern_04, R.drawable.pattern_05,
		R.drawable.pattern_06, R.drawable.pattern_07, R.drawable.pattern_08, R.drawable.pattern_09, R.drawable.pattern_10,
		R.drawable.pattern_11, R.drawable.pattern_12, R.drawable.pattern_13, R.drawable.pattern_14, R.drawable.pattern_15,
		
		R.drawable.spec_pattern_1_01,
		R.drawable.spec_pattern_2_01, R.drawable.spec_pattern_2_02, R.drawable.spec_pattern_2_03, R.drawable.spec_pattern_2_04, R.drawable.spec_pattern_2_05, R.drawable.spec_pattern_2_06,
		R.drawable.spec_pattern_3_01, R.drawable.spec_pattern_3_02, R.drawable.spec_pattern_3_03, R.drawable.spec_pattern_3_04, R.drawable.spec_pattern_3_05, R.drawable.spec_pattern_3_06, R.drawable.spec_pattern_3_07, R.drawable.spec_pattern_3_08, R.drawable.spec_pattern_3_09, R.drawable.spec_pattern_3_10, R.drawable.spec_pattern_3_11, R.drawable.spec_pattern_3_12,
		R.drawable.spec_pattern_4_01, R.drawable.spec_pattern_4_02, R.drawable.spec_pattern_4_03, R.drawable.spec_pattern_4_04, R.drawable.spec_pattern_4_05, R.drawable.spec_pattern_4_06, R.drawable.spec_pattern_4_07, R.drawable.spec_pattern_4_08, R.drawable.spec_pattern_4_09, R.drawable.spec_pattern_4_10, R.drawable.spec_pattern_4_11};
	
	/**
	 * Returns the drawable id whose name matches exactly, or 0 when the name is null, empty,
	 * unknown or the type has no table; for example "pattern03" with type 0 gives
	 * R.drawable.pattern_03.
	 */
	public static int getDrawableIdByName(String name, byte patternType) {
		int result = 0;
		if (name != null && name.length() > 0) {
			String[] names = null;
			int[] ids = null;
			
			// type 0 is the built-in pattern set; other types have no entries
			switch (patternType) {
			case 0:
				ids = patternDrawableIds;
				names = patternNames;
				break;
			}
			
			// A type without a table leaves both arrays null, so the loop is skipped and the
			// result stays 0.
			if (ids != null && names != null)
				for (int i = 0; i < names.length; i++)
					if (names[i].equals(name)) {
					    result = ids[i];
					    break;
					}
		}
	    
	    return result;
	}
	
	/**
	 * Reverse lookup: returns the name stored at the index of the first matching id, or null for
	 * ids of 0 or less, ids not in the table, or types without a table.
	 */
	public static String getNameByDrawableId(int drawableId, byte patternType) {
		String result = null;
		if (drawableId > 0) {
			String[] names = null;
			int[] ids = null;
			
			switch (patternType) {
			case 0:
				ids = patternDrawableIds;
				names = patternNames;
				break;
			}
			
			if (ids != null && names != null)
				for (int i = 0; i < ids.length; i++)
					if (ids[i] == drawableId) {
					    result = names[i];
					    break;
					}
		}
		
		return result;
	}
	
}
