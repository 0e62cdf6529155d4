/*
 * Pre-draw hook for CursorView that copies the meter image's and container's current sizes and the
 * image's offsets into the view's fields, so updateCursorPosition works from laid-out values.
 */
package com.velrotro.tpms.customview.view;

import android.view.ViewTreeObserver;

final class CursorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final CursorView cursorView;

    CursorPreDrawListener(CursorView cursorView) {
        this.cursorView = cursorView;
    }

    @Override
    public final boolean onPreDraw() {
        // The track leaves out padding on both ends: an image 210 wide with paddingX 5 gives
        // trackWidth 200.
        this.cursorView.trackWidth = (this.cursorView.cursorImage.getWidth() - this.cursorView.paddingX * 2);
        this.cursorView.trackHeight = (this.cursorView.cursorImage.getHeight() - this.cursorView.paddingY * 2);
        this.cursorView.containerWidth = this.cursorView.cursorContainer.getWidth();
        this.cursorView.containerHeight = this.cursorView.cursorContainer.getHeight();
        this.cursorView.imageLeft = this.cursorView.cursorImage.getLeft();
        this.cursorView.imageTop = this.cursorView.cursorImage.getTop();

        return true;
    }
}
