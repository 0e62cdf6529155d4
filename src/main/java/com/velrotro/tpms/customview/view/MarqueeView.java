/*
 * Horizontal scroll view that moves its content one pixel per run and ignores touches. Once the
 * visible right edge reaches the end of the content, it jumps back to one view width left of the
 * start.
 */
package com.velrotro.tpms.customview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MarqueeView
        extends HorizontalScrollView
        implements Runnable {
    protected int scrollX;
    private boolean stopped = false;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // With width 300 and scroll range 1000, when l reaches 700 it scrolls to -300 and scrollX
        // restarts there.
        if (getWidth() + l >= computeHorizontalScrollRange()) {
            scrollTo(-getWidth(), 0);
            this.scrollX = -getWidth();
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void run() {
        this.scrollX += 1;

        smoothScrollTo(this.scrollX, 0);

        // run reposts itself with a 1 ms delay while stopped is false; the first run has to be
        // posted from outside.
        if (!this.stopped) {
            postDelayed(this, 1L);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
