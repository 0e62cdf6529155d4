/*
 * SurfaceView that draws one line of text scrolling left 3 pixels per frame and wrapping back to
 * the right edge once it has fully left the view. surfaceCreated records the size and starts a
 * TextScrollThread, which calls refresh about every 10 ms while running is true. refresh locks the
 * surface canvas, runs onDraw and posts the frame. surfaceDestroyed clears running and interrupts
 * that thread.
 */
package com.velrotro.tpms.customview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velrotro.tpms.customview.listener.Refreshable;

public class MarqueeText
        extends SurfaceView
        implements SurfaceHolder.Callback, Refreshable {
    protected String text;
    protected Paint paint;
    protected int viewWidth;
    protected int viewHeight;
    protected float textX;
    protected float textWidth;
    protected float textHeight;
    protected Thread drawThread = null;
    /**
     * Package-private so TextScrollThread can poll it as its loop condition.
     */
    boolean running = false;

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MarqueeText(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        getHolder().addCallback(this);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);

        // Drawn above the window with a translucent format, so the CLEAR fill in onDraw shows what
        // lies beneath.
        setZOrderOnTop(true);

        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    private void updateMetrics() {
        Paint.FontMetrics fm = this.paint.getFontMetrics();

        if (this.text == null) {
            this.textWidth = 0.0F;
        } else {
            this.textWidth = this.paint.measureText(this.text);
        }

        // Half of the font's top-to-bottom span: top -20 and bottom 6 give 13. A null text gives
        // width 0, so wrapping happens as soon as textX drops below 0.
        this.textHeight = ((fm.bottom - fm.top) / 2.0F);
    }


    @Override
    public final void refresh() {
        SurfaceHolder holder = getHolder();
        // lockCanvas can return null while the surface is unavailable; onDraw then returns early
        // and no unlock is tried.
        Canvas c = holder.lockCanvas();
        try {
            synchronized (holder) {
                onDraw(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                try {
                    holder.unlockCanvasAndPost(c);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setTextSize(float size) {
        this.paint.setTextSize(size);
        updateMetrics();
    }

    public final void setTextColor(int color) {
        this.paint.setColor(color);
    }

    public void setText(String text) {
        this.text = text;
        updateMetrics();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        canvas.save();

        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // The baseline is half the height, by integer division, plus half of textHeight: height 50
        // and textHeight 13 give 25 + 6.5 = 31.5.
        canvas.drawText(this.text, this.textX, this.viewHeight / 2 + this.textHeight / 2.0F, this.paint);

        // textX starts at 0, so the text first appears left-aligned. With textWidth 100, once
        // textX falls below -100 it jumps to viewWidth.
        this.textX -= 3.0F;

        if (this.textX < -this.textWidth) {
            this.textX = this.viewWidth;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();

        this.running = true;

        // Only one thread runs at a time; surfaceDestroyed clears the field so that the next
        // surfaceCreated starts a fresh one.
        if (this.drawThread == null) {
            this.drawThread = new TextScrollThread(this);
            this.drawThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.running = false;

        if (this.drawThread != null) {
            this.drawThread.interrupt();
            this.drawThread = null;
        }
    }
}
