/*
 * Button whose marquee scroll is driven by its own focused flag instead of real focus, switched on
 * or off through setScrolling.
 */
package com.velrotro.tpms.customview.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;

public class MarqueeButton
        extends Button {
    public boolean focused = true;

    public MarqueeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both branches set the repeat limit and call requestFocus; they differ only in the selected
     * and focusable states.
     */
    public final void setScrolling(boolean focused, int repeatLimit) {
        this.focused = focused;

        if (!this.focused) {
            setSelected(false);

            setMarqueeRepeatLimit(repeatLimit);
            setFocusable(false);
            setFocusableInTouchMode(false);
            requestFocus();
        } else {
            setSelected(true);

            setMarqueeRepeatLimit(repeatLimit);
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
        }
    }

    /**
     * Reports the flag rather than real focus, so the marquee keeps running while the flag is
     * true, even when another view holds focus.
     */
    @Override
    public boolean isFocused() {
        return this.focused;
    }

    /**
     * Focus loss never reaches the superclass; only gaining focus is passed on.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }

    }

    /**
     * Losing window focus is likewise held back from the superclass.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }
}
