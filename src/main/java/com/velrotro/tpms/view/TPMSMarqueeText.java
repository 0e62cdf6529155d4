/*
 * Text that stays centred when it fits the view, and scrolls left when it is wider or was started
 * with startMarquee. Each onDraw moves it by speed dp and wraps it back to the right edge once it
 * has fully left.
 */
package com.velrotro.tpms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.velrotro.tpms.alert.DisplayUtils;
import com.velrotro.tpms.customview.view.MarqueeText;

public class TPMSMarqueeText extends MarqueeText {

	private boolean scrolling = false;
	private float speed = 2;

	public TPMSMarqueeText(Context context) {
		super(context);
	}

	public TPMSMarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TPMSMarqueeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * For text wider than the view, textX is parked just past the left edge, so the first draw
	 * wraps it to viewWidth.
	 */
	private void updateMetrics() {
		if (viewWidth < textWidth) {
			textX = -textWidth;
		}
	}
	
	@Override
	public final void setTextSize(float size) {
		super.setTextSize(size);
		updateMetrics();
	}
	
	@Override
	public final void setText(String text) {
		super.setText(text);
		updateMetrics();
	}

	public final void initView() {
		speed = 2;
	}

	public final void startMarquee(String text) {
		scrolling = true;
		setText(text);
	}

	public final void setStaticText(String text) {
		scrolling = false;
		setText(text);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			canvas.save(); // 保存画布状态
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			if (scrolling || viewWidth < textWidth) {
				canvas.drawText(text, textX, viewHeight / 2 + textHeight / 2f, paint);
				textX -= DisplayUtils.dpToPx(getContext(), speed);
				// For example, with viewWidth 300, textWidth 500 and a 4px step, -500 becomes
				// -504, which is below -500, so the text restarts at 300.
				if (textX < -textWidth) {
					textX = viewWidth;
				}
			} else {
				canvas.drawText(text, viewWidth / 2 - textWidth / 2f, viewHeight / 2 + textHeight / 2f, paint);
			}
		}
	}

}
