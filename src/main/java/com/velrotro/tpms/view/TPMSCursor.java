/*
 * Tire cursor for one side of a meter: a calibration image and a tire button inside
 * cursorContainer, which slides vertically to cursorY. buildViews creates and arranges the two
 * children, hides the container and registers CursorPreDrawListener, which sets startY from the
 * measured sizes before the first draw. animateIn then picks the normal or abnormal image for the
 * side, shows the container and animates it from startY to cursorY, after which startY holds
 * cursorY for the next call.
 */
package com.velrotro.tpms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrotro.tpms.R;
import com.velrotro.tpms.customview.view.CursorView;
import com.velrotro.tpms.customview.view.MeterSide;

public class TPMSCursor extends CursorView {

	private TirePosition position;
	private ImageView tireImage;
	private boolean abnormal = false;
	/**
	 * The Y the next slide starts from: set first by the pre-draw listener, then to each target
	 * reached.
	 */
	float startY = 0;

	/**
	 * animateIn picks index 0 or 1 for the left or right side, and 2 or 3 when abnormal.
	 */
	private int[] calibrationImages = {
			R.drawable.tpms_detail_calibration_normal_l,
			R.drawable.tpms_detail_calibration_normal_r,
			R.drawable.tpms_detail_calibration_abnormal_l,
			R.drawable.tpms_detail_calibration_abnormal_r };

	/**
	 * Indexed in the order animateIn's caller sets positions: LeftFront 0, RightFront 1, LeftBack
	 * 2, RightBack 3.
	 */
	private int[] buttonImages = { R.drawable.tpms_detail_button_lf,
			R.drawable.tpms_detail_button_rf, R.drawable.tpms_detail_button_lr,
			R.drawable.tpms_detail_button_rr };

	float offsetY;

	public TPMSCursor(Context context) {
		super(context);
	}

	public TPMSCursor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TPMSCursor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setTirePosition(TirePosition position) {
		this.position = position;
	}

	public final void setAbnormal(boolean abnormal) {
		this.abnormal = abnormal;
	}

	/**
	 * Only the left and right meter sides get an image; any other side leaves cursorImage
	 * unchanged.
	 */
	public final void setCalibrationImage() {
		if (meterSide == MeterSide.MeterLeft) {
			cursorImage
					.setImageResource(R.drawable.tpms_detail_calibration_l);
		} else if (meterSide == MeterSide.MeterRight) {
			cursorImage
					.setImageResource(R.drawable.tpms_detail_calibration_r);
		}
	}

	private ImageView button;

	private ViewTreeObserver.OnPreDrawListener startOffsetListener = new CursorPreDrawListener(this);

	/**
	 * Needs setTirePosition and the meter side set first, otherwise no button image or no children
	 * are added.
	 */
	public final void buildViews() {

		// Id 3 lets the button be laid out beside the tire image through RIGHT_OF or LEFT_OF.
		tireImage = new ImageView(getContext());
		tireImage.setId(3);
		tireImage.setImageResource(calibrationImages[0]);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_VERTICAL);

		button = new ImageView(getContext());
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_VERTICAL);

		if (position == TirePosition.LeftFront) {
			button.setImageResource(buttonImages[0]);
		} else if (position == TirePosition.RightFront) {
			button.setImageResource(buttonImages[1]);
		} else if (position == TirePosition.LeftBack) {
			button.setImageResource(buttonImages[2]);
		} else if (position == TirePosition.RightBack) {
			button.setImageResource(buttonImages[3]);
		}

		// The tire image is pinned to the parent edge on the meter's side, and the button is
		// placed next to it on the other side.
		if (meterSide == MeterSide.MeterLeft) {
			params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params2.addRule(RelativeLayout.RIGHT_OF, 3);
			cursorContainer.addView(tireImage, params1);
			cursorContainer.addView(button, params2);
		} else if (meterSide == MeterSide.MeterRight) {
			params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params2.addRule(RelativeLayout.LEFT_OF, 3);
			cursorContainer.addView(button, params2);
			cursorContainer.addView(tireImage, params1);
		}

		// The container stays hidden until animateIn makes it visible.
		cursorContainer.setVisibility(View.INVISIBLE);
		getViewTreeObserver().addOnPreDrawListener(startOffsetListener);
	}

	/**
	 * Must follow buildViews for the left and right sides, since tireImage exists only after it.
	 */
	public final void animateIn() {
		updateCursorPosition();
		if (meterSide == MeterSide.MeterLeft) {
			if (abnormal == true) {
				tireImage.setImageResource(calibrationImages[2]);
			} else {
				tireImage.setImageResource(calibrationImages[0]);
			}
		} else if (meterSide == MeterSide.MeterRight) {
			if (abnormal == true) {
				tireImage.setImageResource(calibrationImages[3]);
			} else {
				tireImage.setImageResource(calibrationImages[1]);
			}
		}

		cursorContainer.setVisibility(View.VISIBLE);
		Animation translateAnimation = new TranslateAnimation(0, 0,
				startY, cursorY);
		startY = cursorY;
		// fillAfter keeps the container at cursorY after the 1000 ms slide, matching the startY
		// stored for the next call: with startY 230 and cursorY 120 it slides from 230 to 120, and
		// the next call starts at 120.
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(1000);
		cursorContainer.startAnimation(translateAnimation);
	}

}
