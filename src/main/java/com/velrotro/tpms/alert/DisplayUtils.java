package com.velrotro.tpms.alert;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of the current display.
 */
public final class DisplayUtils {

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before truncating rounds to nearest for positive values: 3 dp at density 1.5
		// gives 4.5 + 0.5, so 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}
}
