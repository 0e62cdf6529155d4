package com.velrotro.tpms.customview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrotro.tpms.customview.listener.Refreshable;

import java.util.Timer;

/**
 * Toggles its visibility once per refresh through the handler it makes on the thread that builds
 * it.
 */
public class FlashImage
        extends ImageView
        implements Refreshable {
    private Timer blinkTimer = null;

    private BlinkHandler handler = new BlinkHandler(this);

    public FlashImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlashImage(Context context) {
        super(context);
    }

    @Override
    public final void refresh() {
        this.handler.sendEmptyMessage(0);
    }

    /**
     * Cancels the timer, posts a hide message, then drops the handler: a stopped image takes no
     * further refresh or stop.
     */
    public final void stopFlashing() {
        if (this.blinkTimer != null) {
            this.blinkTimer.cancel();
            this.blinkTimer = null;
        }

        this.handler.sendEmptyMessage(1);
        this.handler = null;
    }
}
