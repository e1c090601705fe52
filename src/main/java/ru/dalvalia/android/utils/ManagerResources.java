/*
 * Translates between drawable resource ids and stable string keys, so saved data can name a
 * drawable without storing its numeric id. Two parallel arrays hold the pairs, and both lookups
 * are linear searches selected by resource type. RESOURCES_DRAWABLES is the only type handled; any
 * other type gives null or 0.
 */
package ru.dalvalia.android.utils;

import ru.dalvalia.android.collage.R;

public class ManagerResources {

	public static final byte RESOURCES_DRAWABLES = 0;
	
	/**
	 * Same index as DRAWABLE_RESOURCE_IDS, 34 entries each. These keys are what is saved, and they
	 * need not equal the R field names, for example "pattern01" pairs with R.drawable.pattern_01.
	 * Renaming a key breaks loading of previously saved data.
	 */
	private final static String[] DRAWABLE_RESOURCE_NAMES = new String[] {
		"pattern01",
		"pattern02",
		"pattern03",
		"pattern04",
		"pattern05",
		"pattern06",
		"pattern07",
		"pattern08",
		"pattern09",
		"pattern10",
		"pattern11",
		"pattern12",
		"pattern13",
		"pattern14",
		"pattern15",
		"spec_pattern_1_01",
		"spec_pattern_2_01",
		"spec_pattern_2_02",
		"spec_pattern_2_03",
		"spec_pattern_2_04",
		"spec_pattern_2_05",
		"spec_pattern_2_06",
		"spec_pattern_3_01",
		"spec_pattern_3_02",
		"spec_pattern_3_03",
		"spec_pattern_3_04",
		"spec_pattern_3_05",
		"spec_pattern_3_06",
		"spec_pattern_3_07",
		"spec_pattern_3_08",
		"spec_pattern_3_09",
		"spec_pattern_3_10",
		"spec_pattern_3_11",
		"spec_pattern_3_12"
	};
	
	private final static int[] DRAWABLE_RESOURCE_IDS = new int[] {
		R.drawable.pattern_01,
		R.drawable.pattern_02,
		R.drawable.pattern_03,
		R.drawable.pattern_04,
		R.drawable.pattern_05,
		R.drawable.pattern_06,
		R.drawable.pattern_07,
		R.drawable.pattern_08,
		R.drawable.pattern_09,
		R.drawable.pattern_10,
		R.drawable.pattern_11,
		R.drawable.pattern_12,
		R.drawable.pattern_13,
		R.drawable.pattern_14,
		R.drawable.pattern_15,
		R.drawable.spec_pattern_1_01,
		R.drawable.spec_pattern_2_01,
		R.drawable.spec_pattern_2_02,
		R.drawable.spec_pattern_2_03,
		R.drawable.spec_pattern_2_04,
		R.drawable.spec_pattern_2_05,
		R.drawable.spec_pattern_2_06,
		R.drawable.spec_pattern_3_01,
		R.drawable.spec_pattern_3_02,
		R.drawable.spec_pattern_3_03,
		R.drawable.spec_pattern_3_04,
		R.drawable.spec_pattern_3_05,
		R.drawable.spec_pattern_3_06,
		R.drawable.spec_pattern_3_07,
		R.drawable.spec_pattern_3_08,
		R.drawable.spec_pattern_3_09,
		R.drawable.spec_pattern_3_10,
		R.drawable.spec_pattern_3_11,
		R.drawable.spec_pattern_3_12
	};

	/**
	 * Returns null for an id of 0 or less, or one not in the table. The first match wins.
	 */
	public static String getResourceName(int id, byte resType) {
		String res = null;
		if (id > 0) {
			int[] list_id = null;
			String[] list_val = null;
			switch (resType) {
			case RESOURCES_DRAWABLES:
				list_id = DRAWABLE_RESOURCE_IDS;
				list_val = DRAWABLE_RESOURCE_NAMES;
				break;
			default:
				break;
			}
			if (list_id != null && list_val != null) {
				for (int i = 0, len = list_id.length; i < len; i++)
					if (list_id[i] == id) { res = list_val[i]; break; }
			}
		}
		
		return res;
	}
	
	/**
	 * Returns 0 for a null or empty name, an unknown type, or a name not in the table.
	 */
	public static int getResourceId(String name, byte resType) {
		int res = 0;
		if (name != null && name.length() > 0) {
			int[] list_id = null;
			String[] list_val = null;
			switch (resType) {
			case RESOURCES_DRAWABLES:
				list_id = DRAWABLE_RESOURCE_IDS;
				list_val = DRAWABLE_RESOURCE_NAMES;
				break;
			default:
				break;
			}
			if (list_id != null && list_val != null) {
				for (int i = 0, len = list_val.length; i < len; i++)
					if (list_val[i].equals(name)) { res = list_id[i]; break; }
			}
		}
		
		return res;
	}

}
