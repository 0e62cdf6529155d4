package com.velrotro.tpms.customview.view;

import android.os.Handler;
import android.os.Message;

/**
 * Shows or hides the image it is made for.
 */
final class BlinkHandler
        extends Handler {
    FlashImage flashImage;

    BlinkHandler(FlashImage flashImage) {
        this.flashImage = flashImage;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // what 0 swaps INVISIBLE (4) and VISIBLE (0); GONE is left unchanged.
            case 0:
                if (this.flashImage.getVisibility() == 4) {
                    this.flashImage.setVisibility(0);
                } else if (this.flashImage.getVisibility() == 0) {
                    this.flashImage.setVisibility(4);
                }

                break;
            // what 1 always hides the image.
            case 1:
                this.flashImage.setVisibility(4);
        }
    }
}
