/*
 * Stand-in for the wheel picker widget library (package wheelview) that the app was built with;
 * no registry serves it. Only the members the app calls are here.
 */
package wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current item with its neighbours; a tap on the upper half turns to the previous item,
 * on the lower half to the next.
 */
public class WheelView extends View {

	private ArrayWheelAdapter adapter;
	private int current;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getResources().getDisplayMetrics().density * 24);
	}

	public void resetItems() {
		adapter = null;
		current = 0;
		listeners.clear();
		invalidate();
	}

	public void setAdapter(ArrayWheelAdapter adapter) {
		this.adapter = adapter;
		current = 0;
		invalidate();
	}

	/**
	 * Indexes outside the items are ignored. A change is told to the listeners.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.items.length || index == current) {
			return;
		}
		current = index;
		invalidate();
		for (OnWheelChangedListener listener : listeners) {
			listener.onChanged(this);
		}
	}

	public void refreshWheel() {
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	/**
	 * The text of the current item.
	 */
	public String getCurrentItemText() {
		return adapter.items[current];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setCurrentItem(event.getY() < getHeight() / 2f ? current - 1 : current + 1);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float step = getHeight() / 3f;
		for (int i = -1; i <= 1; i++) {
			if (current + i >= 0 && current + i < adapter.items.length) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(adapter.items[current + i], getWidth() / 2f, step * (i + 1.5f) + paint.getTextSize() / 3, paint);
			}
		}
	}
}
