/*
 * Abstract layout that puts a meter image against one chosen edge, with an inner container beside
 * it, and turns a 0 to 100 progress value into a cursor coordinate along the image. setMeterSide
 * must come before init, because init reads meterSide once to pick the alignment, the margin and
 * the container's placement. init also registers CursorPreDrawListener, which copies laid-out
 * sizes and positions into the fields here before each draw. updateCursorPosition combines those
 * with progress and the paddings to set cursorX or cursorY.
 */
package com.velrotro.tpms.customview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrotro.tpms.alert.DisplayUtils;

public abstract class CursorView
        extends RelativeLayout {
    public ImageView cursorImage;
    public RelativeLayout cursorContainer;
    protected int paddingX = 0;
    public int paddingY = 0;

    /**
     * CursorPreDrawListener fills these before each draw, so they stay 0 until the first layout
     * pass, and updateCursorPosition run earlier computes from zeros.
     */
    protected int trackWidth;
    protected int trackHeight;
    protected int containerWidth;
    protected int containerHeight;
    protected int imageLeft;
    protected int imageTop;
    /**
     * Outputs of updateCursorPosition: cursorX for top and bottom meters, cursorY for left and
     * right ones.
     */
    protected int cursorX;
    protected int cursorY;
    protected int progress;
    protected MeterSide meterSide = MeterSide.MeterLeft;

    private ViewTreeObserver.OnPreDrawListener preDrawListener = new CursorPreDrawListener(this);

    public CursorView(Context context) {
        super(context);
    }

    public CursorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CursorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void init() {
        this.cursorImage = new ImageView(getContext());
        this.cursorContainer = new RelativeLayout(getContext());
        // The image needs an id before the container rules below refer to it, since RIGHT_OF,
        // LEFT_OF, BELOW and ABOVE take the image's id.
        this.cursorImage.setId(2);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams paramsInside = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Left and right meters get a 60 dp top margin, hug their side and center vertically, with
        // the container on the inner side of the image; top and bottom meters get a 60 dp left
        // margin and center horizontally. A null side matches no branch, and both views keep plain
        // wrap-content parameters.
        if (this.meterSide == MeterSide.MeterLeft) {
            params.setMargins(0, DisplayUtils.dpToPx(getContext(), 60.0F), 0, 0);

            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            params.addRule(RelativeLayout.CENTER_VERTICAL);
            paramsInside.addRule(RelativeLayout.RIGHT_OF, this.cursorImage.getId());
        } else if (this.meterSide == MeterSide.MeterRight) {
            params.setMargins(0, DisplayUtils.dpToPx(getContext(), 60.0F), 0, 0);

            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            paramsInside.addRule(RelativeLayout.LEFT_OF, this.cursorImage.getId());
        } else if (this.meterSide == MeterSide.MeterTop) {
            params.setMargins(DisplayUtils.dpToPx(getContext(), 60.0F), 0, 0, 0);

            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            paramsInside.addRule(RelativeLayout.BELOW, this.cursorImage.getId());
        } else if (this.meterSide == MeterSide.MeterBottom) {
            params.setMargins(DisplayUtils.dpToPx(getContext(), 60.0F), 0, 0, 0);

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            paramsInside.addRule(RelativeLayout.ABOVE, this.cursorImage.getId());
        }

        addView(this.cursorImage, params);
        addView(this.cursorContainer, paramsInside);

        // The listener returns true, so it never cancels a draw.
        getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
    }

    /**
     * Out-of-range values are dropped and the old progress stays, so 120 or -1 change nothing;
     * this does not call updateCursorPosition.
     */
    public final void setProgress(int value) {
        if ((value >= 0) && (value <= 100)) {
            this.progress = value;
        }
    }

    public final void setMeterSide(MeterSide side) {
        this.meterSide = side;
    }

    // Places the cursor along the track according to the progress percentage.
    protected final void updateCursorPosition() {
        // Only one coordinate is written per call, and the other keeps whatever it held.
        if ((this.meterSide == MeterSide.MeterBottom) || (this.meterSide == MeterSide.MeterTop)) {
            // Example: progress 50, trackWidth 200, imageLeft 10, containerWidth 40, paddingX 5
            // gives 100+10-20+5 = 95. The result goes to cursorX. containerWidth/2 uses integer
            // division.
            this.cursorX = (int) (this.progress / 100.0F * this.trackWidth + this.imageLeft - this.containerWidth / 2 + this.paddingX);
        }

        if ((this.meterSide == MeterSide.MeterLeft) || (this.meterSide == MeterSide.MeterRight)) {
            // Same formula along the height for left and right meters; the result goes to
            // cursorY.
            this.cursorY = (int) (this.progress / 100.0F * this.trackHeight + this.imageTop
                    - this.containerHeight / 2 + this.paddingY);
        }
    }
}
