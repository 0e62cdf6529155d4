/*
 * Shows a car picture with four round markers, one at each corner, that blink once per second for
 * the ids in flashingIds. addCarViews builds the children and hides the markers. setFlashingIds
 * replaces the id set and starts the blink loop, which is this view's own run method reposting
 * itself on the view's handler. Id i+1 drives flashImages index i, and stopFlashingAll ends the
 * loop.
 */
package com.velrotro.tpms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrotro.tpms.R;
import com.velrotro.tpms.alert.DisplayUtils;
import com.velrotro.tpms.customview.view.FlashImage;
import com.velrotro.tpms.customview.view.MultiFlashView;

import java.util.ArrayList;
import java.util.List;

public class CarView extends MultiFlashView implements Runnable {

	/**
	 * True while the blink loop is posted; keeps setFlashingIds from posting a second loop.
	 */
	private boolean posted = false;
	/**
	 * Ids of the markers that are currently blinking, held as Integer values.
	 */
	private List flashingIds = new ArrayList();

	public CarView(Context context) {
		super(context);
	}

	public CarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void stopFlashingAll() {
		// Stops the blink loop and hides every marker; the next setFlashingIds with a non-empty
		// change restarts it.
		removeCallbacks(this);
		posted = false;
		flashingIds.clear();
		for (View view : flashImages) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void stopFlashingAt(int position) {
		// Integer.valueOf makes this remove the id by value, since an int argument would select
		// List.remove(int index); run then hides that marker on its next tick.
		flashingIds.remove(Integer.valueOf(position));
	}

	/**
	 * Compares ids with the current set in both directions, ignoring order and duplicates: with
	 * current [1, 3], passing [3, 1] returns at once and keeps the blink phase, while passing [1]
	 * counts as a change.
	 */
	public final void setFlashingIds(List ids) {
		boolean different = false;
		for (Integer i : (List<Integer>) ids) {
			if (!flashingIds.contains(i)) {
				different = true;
				break;
			}
		}
		if (!different) {
			for (Integer i : (List<Integer>) flashingIds) {
				if (!ids.contains(i)) {
					different = true;
					break;
				}
			}
		}
		if (!different) {
			return;
		}
		// On a change every marker restarts hidden, so each listed id becomes visible on the next
		// tick.
		for (View view : flashImages) {
			view.setVisibility(View.INVISIBLE);
		}
		flashingIds.clear();
		flashingIds.addAll(ids);
		// Only the first change after construction or after stopFlashingAll posts the loop; later
		// changes are picked up by the loop already running.
		if (!posted) {
			post(this);
			posted = true;
		}
	}

	/**
	 * The car image gets id 1 so the markers can align to its edges; each marker is inset 20dp
	 * horizontally and 35dp vertically from a corner: one top-left, two bottom-left, three
	 * bottom-right, four top-right.
	 */
	public final void addCarViews() {
		ImageView car = new ImageView(getContext());
		car.setImageResource(R.drawable.tpms_home_car);
		car.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(car, params);
		car.setId(1);

		FlashImage one = new FlashImage(getContext());
		one.setImageResource(R.drawable.tpms_home_car_round);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_LEFT, 1);
		params1.addRule(RelativeLayout.ALIGN_TOP, 1);
		params1.setMargins(DisplayUtils.dpToPx(getContext(), 20),
				DisplayUtils.dpToPx(getContext(), 35), 0, 0);
		addFlashImage(one, params1);

		FlashImage two = new FlashImage(getContext());
		two.setImageResource(R.drawable.tpms_home_car_round);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.ALIGN_LEFT, 1);
		params2.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
		params2.setMargins(DisplayUtils.dpToPx(getContext(), 20), 0, 0,
				DisplayUtils.dpToPx(getContext(), 35));
		addFlashImage(two, params2);

		FlashImage three = new FlashImage(getContext());
		three.setImageResource(R.drawable.tpms_home_car_round);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.ALIGN_RIGHT, 1);
		params3.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
		params3.setMargins(0, 0, DisplayUtils.dpToPx(getContext(), 20),
				DisplayUtils.dpToPx(getContext(), 35));
		addFlashImage(three, params3);

		FlashImage four = new FlashImage(getContext());
		four.setImageResource(R.drawable.tpms_home_car_round);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params4.addRule(RelativeLayout.ALIGN_RIGHT, 1);
		params4.addRule(RelativeLayout.ALIGN_TOP, 1);
		params4.setMargins(0, DisplayUtils.dpToPx(getContext(), 35),
				DisplayUtils.dpToPx(getContext(), 20), 0);
		addFlashImage(four, params4);

		// Markers start hidden; only run shows them.
		one.setVisibility(View.INVISIBLE);
		two.setVisibility(View.INVISIBLE);
		three.setVisibility(View.INVISIBLE);
		four.setVisibility(View.INVISIBLE);

	}

	@Override
	public void run() {
		for (int i = 0; i < flashImages.size(); i++) {
			View view = flashImages.get(i);
			// Listed markers swap between VISIBLE and INVISIBLE each tick, so each is on for one
			// second and off the next; a listed marker in any other state, such as GONE, is left
			// unchanged. Unlisted markers are forced hidden.
			if (flashingIds.contains(i + 1)) {
				if (view.getVisibility() == View.INVISIBLE) {
					view.setVisibility(View.VISIBLE);
				} else if (view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.INVISIBLE);
				}
			} else {
				view.setVisibility(View.INVISIBLE);
			}
		}
		// Reposts itself every second until stopFlashingAll removes it.
		postDelayed(this, 1000);
	}

}
