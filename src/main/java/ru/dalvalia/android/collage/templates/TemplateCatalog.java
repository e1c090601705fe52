/*
 * Holds four fixed groups of collage templates as parallel arrays per group: a raw resource id for
 * the template data, a drawable id for its preview, and a flag that isPremium reports, all sharing
 * one index. The constructor runs removeExcluded, which, when the projects column count resource
 * is 5, drops one template from each of the first three groups and rebuilds all three arrays of
 * that group so the indexes stay aligned. Callers address a template by (groupIndex,
 * templateIndex), using getGroupCount for the range. An unknown group gives 0 or false, and an
 * index out of range is caught and logged, giving 0 or false.
 */
package ru.dalvalia.android.collage.templates;

import android.content.Context;
import android.content.res.Resources;

import ru.dalvalia.android.collage.R;
import ru.dalvalia.android.utils.ErrorLogger;

public class TemplateCatalog {

	/**
	 * Entry i pairs with entry i of group0Previews and group0Flags. All three hold 36 entries and
	 * are not final, because removeExcluded replaces them.
	 */
	private int[] group0Templates = {
			R.raw.template_028,
			R.raw.template_042,
			R.raw.template_056,
			R.raw.template_070,
			R.raw.template_072,
			R.raw.template_071,
			R.raw.template_001,
			R.raw.template_002,
			R.raw.template_067,
			R.raw.template_068,
			R.raw.template_057,
			R.raw.template_025,
			R.raw.template_003,
			R.raw.template_006,
			R.raw.template_073,
			R.raw.template_074,
			R.raw.template_075,
			R.raw.template_076,
			R.raw.template_004,
			R.raw.template_027,
			R.raw.template_005,
			R.raw.template_058,
			R.raw.template_010,
			R.raw.template_023,
			R.raw.template_030,
			R.raw.template_077,
			R.raw.template_078,
			R.raw.template_079,
			R.raw.template_080,
			R.raw.template_081,
			R.raw.template_069,
			R.raw.template_046,
			R.raw.template_060,
			R.raw.template_059,
			R.raw.template_044,
			R.raw.template_045};
	/**
	 * Must stay the same length and order as group0Templates.
	 */
	private int[] group0Previews = {
			R.drawable.tmp_preview_028,
			R.drawable.tmp_preview_042,
			R.drawable.tmp_preview_056,
			R.drawable.tmp_preview_070,
			R.drawable.tmp_preview_072,
			R.drawable.tmp_preview_071,
			R.drawable.tmp_preview_001,
			R.drawable.tmp_preview_002,
			R.drawable.tmp_preview_067,
			R.drawable.tmp_preview_068,
			R.drawable.tmp_preview_057,
			R.drawable.tmp_preview_025,
			R.drawable.tmp_preview_003,
			R.drawable.tmp_preview_006,
			R.drawable.tmp_preview_073,
			R.drawable.tmp_preview_074,
			R.drawable.tmp_preview_075,
			R.drawable.tmp_preview_076,
			R.drawable.tmp_preview_004,
			R.drawable.tmp_preview_027,
			R.drawable.tmp_preview_005,
			R.drawable.tmp_preview_058,
			R.drawable.tmp_preview_010,
			R.drawable.tmp_preview_023,
			R.drawable.tmp_preview_030,
			R.drawable.tmp_preview_077,
			R.drawable.tmp_preview_078,
			R.drawable.tmp_preview_079,
			R.drawable.tmp_preview_080,
			R.drawable.tmp_preview_081,
			R.drawable.tmp_preview_069,
			R.drawable.tmp_preview_046,
			R.drawable.tmp_preview_060,
			R.drawable.tmp_preview_059,
			R.drawable.tmp_preview_044,
			R.drawable.tmp_preview_045};
	/**
	 * Twelve entries are true, at indexes 3 to 5, 14 to 17 and 25 to 29.
	 */
	private boolean[] group0Flags = {
			false,
			false,
			false,
			true,
			true,
			true,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			true,
			true,
			true,
			true,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			true,
			true,
			true,
			true,
			true,
			false,
			false,
			false,
			false,
			false,
			false};
	/**
	 * Holds 21 entries, parallel to group1Previews and group1Flags.
	 */
	private int[] group1Templates = {
			R.raw.template_061,
			R.raw.template_008,
			R.raw.template_047,
			R.raw.template_050,
			R.raw.template_051,
			R.raw.template_013,
			R.raw.template_082,
			R.raw.template_084,
			R.raw.template_083,
			R.raw.template_007,
			R.raw.template_063,
			R.raw.template_012,
			R.raw.template_015,
			R.raw.template_026,
			R.raw.template_016,
			R.raw.template_062,
			R.raw.template_048,
			R.raw.template_049,
			R.raw.template_017,
			R.raw.template_024,
			R.raw.template_009};
	private int[] group1Previews = {
			R.drawable.tmp_preview_061,
			R.drawable.tmp_preview_008,
			R.drawable.tmp_preview_047,
			R.drawable.tmp_preview_050,
			R.drawable.tmp_preview_051,
			R.drawable.tmp_preview_013,
			R.drawable.tmp_preview_082,
			R.drawable.tmp_preview_084,
			R.drawable.tmp_preview_083,
			R.drawable.tmp_preview_007,
			R.drawable.tmp_preview_063,
			R.drawable.tmp_preview_012,
			R.drawable.tmp_preview_015,
			R.drawable.tmp_preview_026,
			R.drawable.tmp_preview_016,
			R.drawable.tmp_preview_062,
			R.drawable.tmp_preview_048,
			R.drawable.tmp_preview_049,
			R.drawable.tmp_preview_017,
			R.drawable.tmp_preview_024,
			R.drawable.tmp_preview_009};
	/**
	 * True only at indexes 6 to 8.
	 */
	private boolean[] group1Flags = {
			false,
			false,
			false,
			false,
			false,
			false,
			true,
			true,
			true,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false};
	/**
	 * Holds 21 entries, parallel to group2Previews and group2Flags.
	 */
	private int[] group2Templates = {
			R.raw.template_014,
			R.raw.template_018,
			R.raw.template_020,
			R.raw.template_033,
			R.raw.template_053,
			R.raw.template_036,
			R.raw.template_052,
			R.raw.template_034,
			R.raw.template_032,
			R.raw.template_064,
			R.raw.template_065,
			R.raw.template_054,
			R.raw.template_087,
			R.raw.template_085,
			R.raw.template_086,
			R.raw.template_022,
			R.raw.template_035,
			R.raw.template_031,
			R.raw.template_021,
			R.raw.template_055,
			R.raw.template_037};
	private int[] group2Previews = {
			R.drawable.tmp_preview_014,
			R.drawable.tmp_preview_018,
			R.drawable.tmp_preview_020,
			R.drawable.tmp_preview_033,
			R.drawable.tmp_preview_053,
			R.drawable.tmp_preview_036,
			R.drawable.tmp_preview_052,
			R.drawable.tmp_preview_034,
			R.drawable.tmp_preview_032,
			R.drawable.tmp_preview_064,
			R.drawable.tmp_preview_065,
			R.drawable.tmp_preview_054,
			R.drawable.tmp_preview_087,
			R.drawable.tmp_preview_085,
			R.drawable.tmp_preview_086,
			R.drawable.tmp_preview_022,
			R.drawable.tmp_preview_035,
			R.drawable.tmp_preview_031,
			R.drawable.tmp_preview_021,
			R.drawable.tmp_preview_055,
			R.drawable.tmp_preview_037};
	/**
	 * True only at indexes 12 to 14.
	 */
	private boolean[] group2Flags = {
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			true,
			true,
			true,
			false,
			false,
			false,
			false,
			false,
			false};
	/**
	 * Final, because removeExcluded never trims group 3, so its nine entries stay fixed.
	 */
	private final int[] group3Templates = {
			R.raw.template_038,
			R.raw.template_039,
			R.raw.template_040,
			R.raw.template_041,
			R.raw.template_066,
			R.raw.template_043,
			R.raw.template_090,
			R.raw.template_089,
			R.raw.template_088};
	private final int[] group3Previews = {
			R.drawable.tmp_preview_038,
			R.drawable.tmp_preview_039,
			R.drawable.tmp_preview_040,
			R.drawable.tmp_preview_041,
			R.drawable.tmp_preview_066,
			R.drawable.tmp_preview_043,
			R.drawable.tmp_preview_090,
			R.drawable.tmp_preview_089,
			R.drawable.tmp_preview_088};
	/**
	 * True only at indexes 6 to 8.
	 */
	private final boolean[] group3Flags = {
			false,
			false,
			false,
			false,
			false,
			false,
			true,
			true,
			true};
	/**
	 * Used by removeExcluded and getGroupNames. removeExcluded does nothing when it is null.
	 */
	private Context context;

	/**
	 * The trimming happens here, so every count and index a caller sees already reflects the
	 * column count.
	 */
	public TemplateCatalog(Context context) {
		this.context = context;
		removeExcluded();
	}

	/**
	 * Counts are taken after trimming, for example 36 or 35 for group 0. Any group other than 0 to
	 * 3 gives 0.
	 */
	public int getGroupCount(int groupIndex) {
		int result = 0;
		switch (groupIndex) {
			case 0:
				result = group0Templates.length;
			break;
			case 1:
				result = group1Templates.length;
			break;
			case 2:
				result = group2Templates.length;
			break;
			case 3:
				result = group3Templates.length;
			break;
		}
		return result;
	}

	/**
	 * A templateIndex out of range, negative included, throws ArrayIndexOutOfBoundsException,
	 * which is logged and gives 0.
	 */
	public int getTemplateRes(int groupIndex, int templateIndex) {
		int result = 0;
		try {
			switch (groupIndex) {
				case 0:
					result = group0Templates[templateIndex];
				break;
				case 1:
					result = group1Templates[templateIndex];
				break;
				case 2:
					result = group2Templates[templateIndex];
				break;
				case 3:
					result = group3Templates[templateIndex];
				break;
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
		return result;
	}

	/**
	 * Name i belongs to groupIndex i. The string resources are numbered 1 to 4 for groups 0 to 3.
	 */
	public String[] getGroupNames() {
		String[] result;
		result = new String[4];
		result[0] = context.getString(R.string.label_templates_group1);
		result[1] = context.getString(R.string.label_templates_group2);
		result[2] = context.getString(R.string.label_templates_group3);
		result[3] = context.getString(R.string.label_templates_group4);
		return result;
	}

	/**
	 * Uses the same indexing as getTemplateRes, giving 0 for an unknown group or a bad index.
	 */
	public int getPreviewRes(int groupIndex, int templateIndex) {
		int result = 0;
		try {
			switch (groupIndex) {
				case 0:
					result = this.group0Previews[templateIndex];
				break;
				case 1:
					result = this.group1Previews[templateIndex];
				break;
				case 2:
					result = this.group2Previews[templateIndex];
				break;
				case 3:
					result = this.group3Previews[templateIndex];
				break;
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
		return result;
	}

	/**
	 * Метод убирает из первых трёх групп по одному шаблону, если список
	 * проектов выводится в 5 колонок.
	 */
	public void removeExcluded() {
		Resources resources;
		int[] groupList;
		int[] previewList;
		boolean[] flagList;
		int index;
		// Without a context or resources, no group is trimmed and the full lengths stay.
		if (context != null) {
			resources = context.getResources();
			if (resources != null) {
				// Проверяем число колонок в списке проектов
				if (resources.getInteger(R.integer.projects_collums_count) == 5) {
					// Убираем шаблон из первой группы
					groupList = new int[group0Templates.length - 1];
					// Each new array is one shorter, so template_068 must occur exactly once in
					// group0Templates. It sits at index 9, so entries from index 10 on shift left
					// by one, giving 35.
					previewList = new int[group0Templates.length - 1];
					flagList = new boolean[group0Templates.length - 1];
					index = 0;
					// The preview and flag at the same index are copied or skipped together,
					// keeping the three arrays aligned.
					for (int i = 0, length = group0Templates.length; i < length; i++) {
						if (group0Templates[i] != R.raw.template_068) {
							groupList[index] = group0Templates[i];
							previewList[index] = group0Previews[i];
							flagList[index] = group0Flags[i];
							index++;
						}
					}
					// All three fields are swapped together, so getters never see arrays of
					// different lengths.
					group0Templates = groupList;
					group0Previews = previewList;
					group0Flags = flagList;
					// Убираем шаблон из второй группы
					groupList = new int[group1Templates.length - 1];
					previewList = new int[group1Templates.length - 1];
					flagList = new boolean[group1Templates.length - 1];
					index = 0;
					for (int i = 0, length = group1Templates.length; i < length; i++) {
						// template_017 sits at index 18, so 21 entries become 20, and template_024
						// and template_009 move to indexes 18 and 19.
						if (group1Templates[i] != R.raw.template_017) {
							groupList[index] = group1Templates[i];
							previewList[index] = group1Previews[i];
							flagList[index] = group1Flags[i];
							index++;
						}
					}
					group1Templates = groupList;
					group1Previews = previewList;
					group1Flags = flagList;
					// Убираем шаблон из третьей группы
					groupList = new int[group2Templates.length - 1];
					previewList = new int[group2Templates.length - 1];
					flagList = new boolean[group2Templates.length - 1];
					index = 0;
					for (int i = 0, length = group2Templates.length; i < length; i++) {
						// template_022 sits at index 15, so 21 entries become 20.
						if (group2Templates[i] != R.raw.template_022) {
							groupList[index] = group2Templates[i];
							previewList[index] = group2Previews[i];
							flagList[index] = group2Flags[i];
							index++;
						}
					}
					group2Templates = groupList;
					group2Previews = previewList;
					group2Flags = flagList;
				}
			}
		}
	}

	/**
	 * Reads the flag at the same index as getTemplateRes. An unknown group or a bad index gives
	 * false, the latter logged.
	 */
	public boolean isPremium(int groupIndex, int templateIndex) {
		boolean result = false;
		try {
			switch (groupIndex) {
				case 0:
					result = group0Flags[templateIndex];
				break;
				case 1:
					result = group1Flags[templateIndex];
				break;
				case 2:
					result = group2Flags[templateIndex];
				break;
				case 3:
					result = group3Flags[templateIndex];
				break;
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
		return result;
	}

}
