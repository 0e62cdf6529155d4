/*
 * Runs once, just before the cursor is first drawn, when its image and container have real
 * heights: it computes paddingY and the starting offsetY and startY from them, then unregisters
 * itself.
 */
package com.velrotro.tpms.view;

import android.view.ViewTreeObserver;

import com.velrotro.tpms.alert.DisplayUtils;

final class CursorPreDrawListener implements
		ViewTreeObserver.OnPreDrawListener {

	final TPMSCursor cursor;

	CursorPreDrawListener(TPMSCursor cursor) {
		this.cursor = cursor;
	}

	@Override
	public final boolean onPreDraw() {
		int height = cursor.cursorImage.getHeight();
		int cursorHeight = cursor.cursorContainer.getHeight();
		cursor.paddingY = height * 12 / 288;
		// Uses integer math: a 288px image, a 100px container and 60dp = 120px give 60 + 220 - 50
		// = 230.
		cursor.offsetY = DisplayUtils.dpToPx(cursor.getContext(), 60) / 2 + height
				* 23 / 30 - cursorHeight / 2;
		cursor.startY = cursor.offsetY;
		cursor.getViewTreeObserver().removeOnPreDrawListener(this);
		return true;
	}
}
