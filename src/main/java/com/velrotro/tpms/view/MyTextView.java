/*
 * Draws its own string with an 18dp white paint, splitting it at character boundaries into lines
 * no wider than the width passed to setWidth. onDraw centres text that fits on one line and
 * otherwise stacks the pieces. Depending on the app language setting and the system locale,
 * continuation lines go through drawWrappedLine, which adds a hyphen where a word was split.
 * onMeasure estimates the line count from the same width to set the height.
 */
package com.velrotro.tpms.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.velrotro.tpms.alert.DisplayUtils;
import com.velrotro.tpms.storage.AppSettings;

import java.util.Arrays;

public class MyTextView extends TextView {

	private Paint paint = new Paint();
	private int maxWidth;
	private String text;
	private float textWidth;
	private int wrapWidth = -1;
	private String lastLine = "";
	private AppSettings displayConfig;
	private int lineCount;
	private int firstBaseline;

	public MyTextView(Context context) {
		this(context, null);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		Resources r = null;
		Context c = getContext();
		if (c == null)
			r = Resources.getSystem();
		else
			r = c.getResources();
		// Converts 18dp to pixels for this display, for example 36px at density 2.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				18, r.getDisplayMetrics());
		paint.setTextSize(textSize);
		displayConfig = AppSettings.getInstance(context);
	}

	private void drawWrappedLine(Canvas canvas, float x, float y,
			boolean first, String line) {
		// A later line gets a leading "-" when the previous line does not end in a space and this
		// one does not start with one; in that case an empty or single-space line draws nothing.
		// For example, "pressu" followed by "re" draws "-re".
		if (first) {
			canvas.drawText(line, x, y, paint);
		} else {
			if (lastLine.lastIndexOf(" ") != lastLine.length() - 1
					&& line.indexOf(" ") != 0) {
				if ("".equals(line) || " ".equals(line)) {

				} else {
					line = "-" + line;
					canvas.drawText(line, x, y, paint);
				}
			} else {
				canvas.drawText(line, x, y, paint);
			}
		}
	}

	public final void setFirstBaseline() {
		// A fixed 40px first baseline replaces the default of one font height.
		firstBaseline = 40;
		invalidate();
	}

	public final void setTextRes(int textResId) {
		text = getResources().getString(textResId);
		requestLayout();
		invalidate();
	}

	public final void setText(String text) {
		this.text = text;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (text == null) {
			return;
		}

		wrapWidth = maxWidth;
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float x = 0;
		float y = 0;
		if (firstBaseline != 0) {
			y = firstBaseline;
		} else {
			y = fontMetrics.descent - fontMetrics.ascent;
		}
		float width = wrapWidth;
		int length = this.text.length();
		float measureText = paint.measureText(text);
		this.textWidth = measureText;
		String[] lines;
		// Text that fits in one line is centered, because lineCount is 0 in that case.
		if (measureText <= width) {
			lineCount = 0;
			lines = new String[] { this.text };
		} else {
			// Estimated slot count: for example, 500px of text in a 200px width gives 3 slots.
			lineCount = (int) Math.ceil(measureText / width);
			lines = new String[lineCount];
			int lineIndex = 0;
			// n grows one character at a time; as soon as characters m to n-1 measure wider than
			// width they become a line and m jumps to n, and when n reaches the end the remainder
			// from m is stored.
			for (int m = 0, n = 1; m < length;) {
				if (paint.measureText(this.text, m, n) > width) {
					lines[lineIndex++] = (String) this.text.subSequence(m, n);
					m = n;
				}
				if (n == length) {
					lines[lineIndex] = (String) this.text.subSequence(m, n);
					break;
				}
				n++;
			}
		}
		// For example, a maxWidth of 300 and text 200 wide put x at 50, centring the text.
		x = lineCount == 0 ? ((maxWidth - textWidth) / 2) : 0;
		int lineLen = lines.length;
		System.out.printf("line indexs: %s\n", Arrays.toString(lines));
		boolean hasDraw = true;
		for (int i = 0; i < lineLen; i++) {
			String line = lines[i];
			// A slot the split left unfilled stays null, and drawing stops there.
			if (line == null)
				return;
			if (this.displayConfig.getAppLanguage() == -1) {
				String lang = getResources().getConfiguration().locale
						.getLanguage();
				if ((lang.endsWith("zh")) || (lang.endsWith("tw"))) {
					canvas.drawText(line, x, y, paint);
				} else {
					drawWrappedLine(canvas, x, y, hasDraw, line);
				}
			} else if (this.displayConfig.getAppLanguage() == 1
					|| this.displayConfig.getAppLanguage() == 5
					|| lineCount == 0) {
				canvas.drawText(line, x, y, paint);
			} else {
				drawWrappedLine(canvas, x, y, hasDraw, line);
			}
			hasDraw = false;
			lastLine = line;
			y += (fontMetrics.descent - fontMetrics.ascent)
					+ fontMetrics.leading;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		try {
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			wrapWidth = this.maxWidth;
			float measureText = paint.measureText(text);
			this.textWidth = measureText;

			// The estimate uses the width minus 40: 500px of text with a maxWidth of 240 gives
			// ceil(2.5) = 3 lines, so the height is 3 font heights plus 20 and the width is
			// maxWidth plus 20dp.
			float lineCount = (int) Math.ceil(measureText / (wrapWidth - 40));
			String lineCountText = String.valueOf(lineCount);
			if ("0".equals(String.valueOf(lineCountText.charAt(2)))) {
				String[] t = lineCountText.split("\\.");
				lineCountText = t[0];
			}
			Float.valueOf(lineCountText).floatValue();
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			heightSize = (int) Math.ceil(lineCount
					* (fontMetrics.descent - fontMetrics.ascent));
			heightSize += 20;
			setMeasuredDimension(this.maxWidth
					+ DisplayUtils.dpToPx(getContext(), 20), heightSize);

		} catch (Exception e) {
			// Any exception while measuring falls back to 20dp wide and zero tall.
			setMeasuredDimension(DisplayUtils.dpToPx(getContext(), 20), 0);
		}
	}

	@Override
	public void setWidth(int w) {
		// Only stores the wrap width used by onDraw and onMeasure, then redraws; TextView's own
		// width setting is not called.
		this.maxWidth = w;
		invalidate();
	}

}
