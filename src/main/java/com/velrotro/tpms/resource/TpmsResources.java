/*
 * Static tables of drawable and raw resource ids for the tire detail views, picked by index.
 * Arrays with and without the _down suffix line up entry for entry, so one index chooses the
 * matching resource in either set.
 */
package com.velrotro.tpms.resource;

import com.velrotro.tpms.R;

public final class TpmsResources {
	
	public static boolean enabled = false;
	
	/**
	 * Index 0 is bar, 1 is kgf and 2 is psi, in both unit arrays.
	 */
	public static final int[] unitIconsDown = { R.drawable.detail_bar_down,
			R.drawable.detail_kgf_down, R.drawable.detail_psi_down };
	public static final int[] unitIcons = { R.drawable.detail_bar,
			R.drawable.detail_kgf, R.drawable.detail_psi }; 
	/**
	 * Entry n is detail_oc followed by n, for n from 0 to 9, so a digit indexes directly. Any
	 * value outside 0 to 9 throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] ocDigitIcons = { R.drawable.detail_oc0,R.drawable.detail_oc1, 
					R.drawable.detail_oc2, R.drawable.detail_oc3,R.drawable.detail_oc4,
					R.drawable.detail_oc5, R.drawable.detail_oc6, R.drawable.detail_oc7,R.drawable.detail_oc8
					,R.drawable.detail_oc9 };
	public static final int[] ocDigitIconsDown = { R.drawable.detail_oc0_down,R.drawable.detail_oc1_down,
			R.drawable.detail_oc2_down, R.drawable.detail_oc3_down,R.drawable.detail_oc4_down,
			R.drawable.detail_oc5_down, R.drawable.detail_oc6_down, R.drawable.detail_oc7_down,
			R.drawable.detail_oc8_down,R.drawable.detail_oc9_down };
	/**
	 * Same digit-to-index rule as ocDigitIcons, using the yoc resources.
	 */
	public static final int[] yocDigitIcons = { R.drawable.detail_yoc0,R.drawable.detail_yoc1, 
		R.drawable.detail_yoc2, R.drawable.detail_yoc3,R.drawable.detail_yoc4,
		R.drawable.detail_yoc5, R.drawable.detail_yoc6, R.drawable.detail_yoc7,
		R.drawable.detail_yoc8,R.drawable.detail_yoc9 };
	public static final int[] yocDigitIconsDown = { R.drawable.detail_yoc0_down,R.drawable.detail_yoc1_down,
				R.drawable.detail_yoc2_down, R.drawable.detail_yoc3_down,R.drawable.detail_yoc4_down,
				R.drawable.detail_yoc5_down, R.drawable.detail_yoc6_down, R.drawable.detail_yoc7_down,
				R.drawable.detail_yoc8_down,R.drawable.detail_yoc9_down };	
	/**
	 * Two-entry status tables: index 0 holds the oc or yoc resource, and index 1 the of or yof
	 * one.
	 */
	public static final int[] ocStatusIconsDown = {R.drawable.detail_oc_down,R.drawable.detail_of_down};
	public static final int[] ocStatusIcons = {R.drawable.detail_oc,R.drawable.detail_of};
	public static final int[] yocStatusIcons = {R.drawable.detail_yoc,R.drawable.detail_yof};
	public static final int[] yocStatusIconsDown = {R.drawable.detail_yoc_down,R.drawable.detail_yof_down};
	
	/**
	 * Four wheel entries in the order left front, left rear, right rear, right front. The same
	 * wheel index must be used across all background tables.
	 */
	public static final int[] backgroundIcons1 = { R.drawable.tpms_detail_backround_leftfront1 
				,R.drawable.tpms_detail_backround_leftrear1
				,R.drawable.tpms_detail_backround_rightrear1
				,R.drawable.tpms_detail_backround_rightfront1 };
	public static final int[] backgroundIcons2 = { R.drawable.tpms_detail_backround_leftfront2
			,R.drawable.tpms_detail_backround_leftrear2
			,R.drawable.tpms_detail_backround_rightrear2
			,R.drawable.tpms_detail_backround_rightfront2 };
	/**
	 * The Alt tables list the same resource ids, in the same order, as backgroundIcons1 and
	 * backgroundIcons2.
	 */
	public static final int[] backgroundIconsAlt1 = { R.drawable.tpms_detail_backround_leftfront1
			,R.drawable.tpms_detail_backround_leftrear1
			,R.drawable.tpms_detail_backround_rightrear1
			,R.drawable.tpms_detail_backround_rightfront1 };
	public static final int[] backgroundIconsAlt2 = { R.drawable.tpms_detail_backround_leftfront2
			,R.drawable.tpms_detail_backround_leftrear2
			,R.drawable.tpms_detail_backround_rightrear2
			,R.drawable.tpms_detail_backround_rightfront2 };
	/**
	 * Three raw sound resources, indexed 0 to 2.
	 */
	public static final int[] alarmSounds = {R.raw.leak_slow_bit,R.raw.leak_tem_press_bit
		,R.raw.low_battery_bit};
	/**
	 * Eleven entries: the digits 0 to 9 at their own index, then detail_dian at index 10.
	 */
	public static final int[] digitalIcons = { R.drawable.detail_digital0,
		R.drawable.detail_digital1, R.drawable.detail_digital2,
		R.drawable.detail_digital3, R.drawable.detail_digital4,
		R.drawable.detail_digital5,R.drawable.detail_digital6,R.drawable.detail_digital7,
	    R.drawable.detail_digital8,R.drawable.detail_digital9,
		R.drawable.detail_dian};
	/**
	 * Ten entries indexed by digit, paired with callDigitIcons by index.
	 */
	public static final int[] callDigitIconsDown = { R.drawable.call_detail_digital0_down,
		R.drawable.call_detail_digital1_down,R.drawable.call_detail_digital2_down,R.drawable.call_detail_digital3_down
		,R.drawable.call_detail_digital4_down,R.drawable.call_detail_digital5_down,R.drawable.call_detail_digital6_down,
		R.drawable.call_detail_digital7_down,R.drawable.call_detail_digital8_down,R.drawable.call_detail_digital9_down};
	public static final int[] callDigitIcons = { R.drawable.call_detail_digital0,
		R.drawable.call_detail_digital1,R.drawable.call_detail_digital2,R.drawable.call_detail_digital3
		,R.drawable.call_detail_digital4,R.drawable.call_detail_digital5,R.drawable.call_detail_digital6,
		R.drawable.call_detail_digital7,R.drawable.call_detail_digital8,R.drawable.call_detail_digital9};
	
	
}
