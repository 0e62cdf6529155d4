package com.velrotro.tpms.customview.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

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
            // what 0 swaps INVISIBLE and VISIBLE; GONE is left unchanged.
            case 0:
                if (this.flashImage.getVisibility() == View.INVISIBLE) {
                    this.flashImage.setVisibility(View.VISIBLE);
                } else if (this.flashImage.getVisibility() == View.VISIBLE) {
                    this.flashImage.setVisibility(View.INVISIBLE);
                }

                break;
            // what 1 always hides the image.
            case 1:
                this.flashImage.setVisibility(View.INVISIBLE);
        }
    }
}
