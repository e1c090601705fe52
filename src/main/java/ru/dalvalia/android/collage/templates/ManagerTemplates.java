/*
 * Maps a category index (0 to 3) and a position within it to the raw resource id of a collage
 * template or of its preview image. Each category is a pair of parallel arrays, one for templates
 * and one for previews, and getCategoryList returns the category labels in the same index order.
 * An unknown category yields a count of 0 and an id of 0. An out-of-range position is caught,
 * logged and also answered with 0. The context is held only to read the label strings.
 */
package ru.dalvalia.android.collage.templates;

import android.content.Context;

import ru.dalvalia.android.collage.R;
import ru.dalvalia.android.utils.ErrorLogger;

public class ManagerTemplates {
	
	private Context context;
	
	/**
	 * Parallel to TEMPLATES_GROUP_1_IMAGES: the entry at each position must name the same template
	 * number as its preview (028 with preview_028, and so on), or the picker shows the wrong
	 * preview.
	 */
	private final int[] TEMPLATES_GROUP_1 = new int[] {
		R.raw.template_028,
		R.raw.template_001,
		R.raw.template_002,
		R.raw.template_025,
		R.raw.template_003,
		R.raw.template_006,
		R.raw.template_004,
		R.raw.template_027,
		R.raw.template_005,
		R.raw.template_010,
		R.raw.template_023,
		R.raw.template_030
	};
	
	private final int[] TEMPLATES_GROUP_1_IMAGES = new int[] {
		R.raw.preview_028,
		R.raw.preview_001,
		R.raw.preview_002,
		R.raw.preview_025,
		R.raw.preview_003,
		R.raw.preview_006,
		R.raw.preview_004,
		R.raw.preview_027,
		R.raw.preview_005,
		R.raw.preview_010,
		R.raw.preview_023,
		R.raw.preview_030
	};
	
	private final int[] TEMPLATES_GROUP_2 = new int[] {
		R.raw.template_019,
		R.raw.template_008,
		R.raw.template_011,
		R.raw.template_013,
		R.raw.template_007,
		R.raw.template_012,
		R.raw.template_015,
		R.raw.template_026,
		R.raw.template_016,
		R.raw.template_017,
		R.raw.template_024,
		R.raw.template_009
	};
	
	private final int[] TEMPLATES_GROUP_2_IMAGES = new int[] {
		R.raw.preview_019,
		R.raw.preview_008,
		R.raw.preview_011,
		R.raw.preview_013,
		R.raw.preview_007,
		R.raw.preview_012,
		R.raw.preview_015,
		R.raw.preview_026,
		R.raw.preview_016,
		R.raw.preview_017,
		R.raw.preview_024,
		R.raw.preview_009
	};
	
	private final int[] TEMPLATES_GROUP_3 = new int[] {
		R.raw.template_014,
		R.raw.template_018,
		R.raw.template_020,
		R.raw.template_033,
		R.raw.template_036,
		R.raw.template_034,
		R.raw.template_032,
		R.raw.template_022,
		R.raw.template_035,
		R.raw.template_031,
		R.raw.template_021,
		R.raw.template_037
	};
	
	private final int[] TEMPLATES_GROUP_3_IMAGES = new int[] {
		R.raw.preview_014,
		R.raw.preview_018,
		R.raw.preview_020,
		R.raw.preview_033,
		R.raw.preview_036,
		R.raw.preview_034,
		R.raw.preview_032,
		R.raw.preview_022,
		R.raw.preview_035,
		R.raw.preview_031,
		R.raw.preview_021,
		R.raw.preview_037
	};
	
	/**
	 * Only four entries, so getTemplatesCount(3) returns 4 while the other categories return 12.
	 */
	private final int[] TEMPLATES_GROUP_4 = new int[] {
			R.raw.template_038,
			R.raw.template_039,
			R.raw.template_040,
			R.raw.template_041
	};
	
	private final int[] TEMPLATES_GROUP_4_IMAGES = new int[] {
			R.raw.preview_038,
			R.raw.preview_039,
			R.raw.preview_040,
			R.raw.preview_041
	};
	
	public ManagerTemplates(Context context) {
		this.context = context;
	}
	
	/**
	 * Label order must match the category indexes 0..3 accepted by the lookup methods below.
	 */
	public String[] getCategoryList() {
		String[] res = {
				context.getString(R.string.label_templates_group1),
				context.getString(R.string.label_templates_group2),
				context.getString(R.string.label_templates_group3),
				context.getString(R.string.label_templates_group4)
		};
		
		return res;
	}
	
	/**
	 * Any category outside 0..3, for example -1 or 4, returns 0, so a list built from this count
	 * is simply empty.
	 */
	public int getTemplatesCount(int category) {
		switch (category) {
		case 0:
			return TEMPLATES_GROUP_1.length;
		case 1:
			return TEMPLATES_GROUP_2.length;
		case 2:
			return TEMPLATES_GROUP_3.length;
		case 3:
			return TEMPLATES_GROUP_4.length;
		default:
			return 0;
		}
	}
	
	/**
	 * An index past the array end throws ArrayIndexOutOfBoundsException, which is logged and
	 * turned into 0. Callers must therefore treat 0 as no template, for both a bad category and a
	 * bad index.
	 */
	public int getResourceTemplate(int category, int index) {
		try {
			switch (category) {
			case 0:
				return TEMPLATES_GROUP_1[index];
			case 1:
				return TEMPLATES_GROUP_2[index];
			case 2:
				return TEMPLATES_GROUP_3[index];
			case 3:
				return TEMPLATES_GROUP_4[index];
			default:
				return 0;
			}
		} catch (Throwable tr) { ErrorLogger.log(tr);	}		
	
		return 0;
	}
	
	/**
	 * Same lookup as getResourceTemplate, against the preview arrays.
	 */
	public int getTemplatePreview(int category, int index) {
		try {
			switch (category) {
			case 0:
				return TEMPLATES_GROUP_1_IMAGES[index];
			case 1:
				return TEMPLATES_GROUP_2_IMAGES[index];
			case 2:
				return TEMPLATES_GROUP_3_IMAGES[index];
			case 3:
				return TEMPLATES_GROUP_4_IMAGES[index];
			default:
				return 0;
			}
		} catch (Throwable tr) { ErrorLogger.log(tr);	}		
	
		return 0;
	}
}
