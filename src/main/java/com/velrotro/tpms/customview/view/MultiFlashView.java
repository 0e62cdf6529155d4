/*
 * Layout that keeps the FlashImages added through addFlashImage, so they can be stopped one by one
 * or all together.
 */
package com.velrotro.tpms.customview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MultiFlashView
        extends RelativeLayout {
    /**
     * Order of addition defines the index used by stopFlashingAt.
     */
    protected List<FlashImage> flashImages = new ArrayList();

    public MultiFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiFlashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MultiFlashView(Context context) {
        super(context);
    }

    /**
     * Stops each tracked image in list order. The list is not cleared, so the images stay tracked.
     */
    public void stopFlashingAll() {
        for (int i = 0; i < this.flashImages.size(); i++) {
            stopFlashingAt(i);
        }
    }

    public void stopFlashingAt(int index) {
        // Indexes outside the list are ignored.
        if ((index >= 0) && (index < this.flashImages.size())) {
            this.flashImages.get(index).stopFlashing();
        }
    }

    /**
     * Only images added here are tracked; a FlashImage added with plain addView is laid out but
     * never stopped by these methods.
     */
    public final void addFlashImage(FlashImage image, RelativeLayout.LayoutParams params) {
        this.flashImages.add(image);

        addView(image, params);
    }
}
