/*
 * SurfaceView that draws a centred car bitmap and, on every other frame, a round marker at each
 * corner whose id is in highlightIds, so the markers blink. When the surface is created it records
 * the view size and schedules a RefreshTask built on this view every 1000 ms. refresh draws one
 * frame by locking the holder's canvas and calling onDraw. When the surface is destroyed the timer
 * is cancelled and one last frame is drawn with blinkOn false.
 */
package com.velrotro.tpms.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velrotro.tpms.R;
import com.velrotro.tpms.alert.DisplayUtils;
import com.velrotro.tpms.customview.listener.Refreshable;
import com.velrotro.tpms.customview.timer.RefreshTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class CarViewV2 extends SurfaceView implements SurfaceHolder.Callback, Refreshable {

	private Timer timer = null;
	/**
	 * Flipped after each drawn frame; true means the frame includes the markers.
	 */
	private boolean blinkOn = true;
	private Paint paint;
	private int viewWidth;
	private int viewHeight;
	private Bitmap bitmap1;
	private Bitmap bitmap2;
	private List highlightIds = new ArrayList();

	public CarViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public CarViewV2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}

	private void init() {
		bitmap1 = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.tpms_home_car);
		bitmap2 = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.tpms_home_car_round);
		// 加入回调
		getHolder().addCallback(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
	}

	/**
	 * 画图形
	 */
	private void drawFrame() {
		SurfaceHolder holder = getHolder();
		// lockCanvas can return null; onDraw then draws nothing, and the finally block posts a
		// canvas only if one was obtained.
		Canvas canvas = holder.lockCanvas();
		try {
			synchronized (holder) {
				onDraw(canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null)
				holder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public final void refresh() {
		drawFrame();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			canvas.save();
			// Clears the whole surface to transparent first, so an off frame leaves no marker from
			// the previous frame.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			canvas.drawBitmap(bitmap1,
					viewWidth / 2 - bitmap1.getWidth() / 2,
					viewHeight / 2 - bitmap1.getHeight() / 2, paint);
			if (blinkOn) {
				// 1 - 左前；2 - 左后；3 - 右后；4 - 右前
				if (highlightIds.contains(1)) {
					canvas.drawBitmap(bitmap2, DisplayUtils.dpToPx(
							getContext(), 20), DisplayUtils.dpToPx(
							getContext(), 35), paint);
				}
				if (highlightIds.contains(2)) {
					// Bottom-left marker: its top edge sits 35dp plus the bitmap's own height
					// above the bottom. For a 400px view, 70px for 35dp and a 40px bitmap, y = 400
					// - 70 - 40 = 290.
					canvas.drawBitmap(bitmap2, DisplayUtils.dpToPx(
							getContext(), 20), viewHeight
							- DisplayUtils.dpToPx(getContext(), 35)
							- bitmap2.getHeight(), paint);
				}
				if (highlightIds.contains(3)) {
					canvas.drawBitmap(bitmap2, viewWidth
							- DisplayUtils.dpToPx(getContext(), 20)
							- bitmap2.getWidth(),
							viewHeight
									- DisplayUtils.dpToPx(getContext(), 35)
									- bitmap2.getHeight(), paint);
				}
				if (highlightIds.contains(4)) {
					canvas.drawBitmap(bitmap2, viewWidth
							- DisplayUtils.dpToPx(getContext(), 20)
							- bitmap2.getWidth(), DisplayUtils.dpToPx(
							getContext(), 35), paint);
				}
			}
			// Toggled after each drawn frame, so with the one-second timer the markers show for
			// one second and hide for the next.
			blinkOn = !blinkOn;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		// The size is captured only here, because surfaceChanged ignores later size changes.
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		// The null check keeps a second surfaceCreated from starting another timer while one is
		// running.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new RefreshTask(this), 0, 1000);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		blinkOn = false;
		drawFrame();
	}

}
