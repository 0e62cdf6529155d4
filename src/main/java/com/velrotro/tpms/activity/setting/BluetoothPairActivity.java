/*
 * Runs the tire-sensor pairing screen, showing up to four tire readings on panels around a car
 * view. Each onResume starts a fresh session: it registers for console reports, clears the stored
 * tires and the panels, puts the receiver into pair mode and schedules a one-shot timeout task.
 * onReceiveMessage turns bond, single-reading, multi-reading and exit-bond reports into numbered
 * messages for the handler, filtering repeats on the way. Static helpers let the listener, handler
 * and task classes change the shared flags (multiReadReady, pairComplete, isBack, currentIndex)
 * and resume, finish or fail pairing. When the receiver leaves pair mode, hasData, pairComplete
 * and isBack decide where the screen goes next.
 */
package com.velrotro.tpms.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.tpms.R;
import com.velrotro.tpms.activity.BaseActivity;
import com.velrotro.tpms.activity.MainActivity;
import com.velrotro.tpms.alert.DialogHelper;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.resource.TpmsResources;
import com.velrotro.tpms.storage.AppSettings;
import com.velrotro.tpms.storage.TireStore;
import com.velrotro.tpms.tire.Tire;
import com.velrotro.tpms.view.CarView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothPairActivity extends BaseActivity {
	
	private CarView carView;
	DialogHelper dialogManager;
	/**
	 * Latest tire parsed from a report, or built by simulateTireData. It is static, so the value
	 * is shared across instances and outlives any one activity.
	 */
	static Tire currentTireInfo;
	static int clickCount = 0;
	private PairProgressTask overtimeTask;
	
	private Timer timer;
	
	private AppSettings settingsManager;
	ArrayList pendingTires;
	String mountType;	
	/**
	 * Tire panels indexed by position minus one: position 1 is view item1, 2 is item3, 3 is item4
	 * and 4 is item2, in the order initViews adds them.
	 */
	private List itemViews = new ArrayList();
	// 是否可以使用多通道的刷新的标志
	boolean multiReadReady = false;
	boolean readingToPlace = false;
	int currentIndex = 0;
	/**
	 * -1 means no multi-channel index has been seen yet, so the first multi report with any index
	 * other than -1 counts as new.
	 */
	private int lastIndex = -1;
	boolean firstRead = true;
	
	PopupWindow tirePopup;
	private LinearLayout popupLayout;
	private ImageView pressTensView;
	private ImageView pressDotView;
	private ImageView pressUnitsView;
	
	TireStore tireDataStore;
	
	/**
	 * 120000 ms is two minutes; it becomes the default of timeoutMillis, the delay used each time
	 * a PairProgressTask is scheduled.
	 */
	private static final int TIMEOUT_MILLISECONDS = 120000;
	
	PairTimeoutTask timeoutTask;
	/**
	 * Together with lastTireInfo, this filters repeated single readings in onReceiveMessage.
	 */
	private long lastUpdateTime;
	private Tire lastTireInfo;
	/**
	 * Set by any single or multi reading. Once true, the exit-bond event opens MainActivity
	 * whatever pairComplete and isBack hold.
	 */
	private boolean hasData = false;
	boolean pairComplete = false;
	boolean isBack = false;
	
	/**
	 * Codes posted to handler by onReceiveMessage and simulateTireData; the handler reads only
	 * msg.what.
	 */
	static final int MSG_BOND_SUCCESS = 1;
	static final int MSG_SINGLE = 2;
	static final int MSG_MULTI = 3;
	static final int MSG_SAME_ONE = 5;
	static final int MSG_OVERTIME = 6;
	static final int MSG_TIMEOUT = 7;
	static final int MSG_PAIR_FINISH = 8;
	
	Handler handler = new BluetoothPairHandler(this);
	
	TirePairClickListener tireListener = new TirePairClickListener(this);

	@Override
	public void onBackPressed() {
		dialogManager.dismissAll();
		isBack = true;
		exitPairing();
	}

	/**
	 * Splits the pressure across two digit images. For example, 2.5 shows digit 2, a visible dot,
	 * then (int)(25.0) % 10 = 5. 12.7 shows 1 and 2 with the dot hidden, and the fraction is
	 * dropped. Unit 0 is bar, 1 kgf and 2 psi; any other unit leaves the label text as it was.
	 */
	private void updatePressure(float pressure, int pressureUnit) {
		if (pressure >= 10) {
			pressTensView.setImageResource(TpmsResources.digitalIcons[(int) pressure / 10]);
			pressDotView.setVisibility(View.INVISIBLE);
			pressUnitsView.setImageResource(TpmsResources.digitalIcons[(int) pressure % 10]);
		} else {
			// Below 10 the integer part indexes the icon table directly, so it is range-checked; a
			// negative pressure leaves the first digit unchanged.
			if ((int) pressure >= 0 && (int) pressure <= TpmsResources.digitalIcons.length - 1) {
				pressTensView.setImageResource(TpmsResources.digitalIcons[(int) pressure]);
			}
			pressDotView.setVisibility(View.VISIBLE);
			pressUnitsView.setImageResource(TpmsResources.digitalIcons[(int) (pressure * 10) % 10]);
		}
		TextView pressUnit = ((TextView) popupLayout.findViewById(R.id.tv_tire_pressureunit));
		switch (pressureUnit) {
		case 0:
			pressUnit.setText(R.string.set_unit_bar);
			break;
		case 1:
			pressUnit.setText(R.string.set_unit_kfg);
			break;
		case 2:
			pressUnit.setText(R.string.set_unit_psi);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds and shows the popup only when none is showing; otherwise it just updates the digit
	 * views bound last time. The digits are filled before the popup is created, so it never
	 * appears blank.
	 */
	public final void showPressureDialog(Context context, float pressure, int pressureUnit) {
		dialogManager.dismissAll();
		if (tirePopup == null || !tirePopup.isShowing()) {
			popupLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_tire, null);
			pressTensView = (ImageView) popupLayout.findViewById(R.id.img_press1);
			pressDotView = (ImageView) popupLayout.findViewById(R.id.img_dot);
			pressUnitsView = (ImageView) popupLayout.findViewById(R.id.img_press2);
			updatePressure(pressure, pressureUnit);
			tirePopup = new PopupWindow(popupLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tirePopup.setOutsideTouchable(true);
			// context must be an Activity, because the cast is needed to reach its content view,
			// which anchors the popup.
			View parent = ((Activity) context).getWindow().findViewById(android.R.id.content);
			tirePopup.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
		} else {
			updatePressure(pressure, pressureUnit);
		}
	}

	/**
	 * If the receiver is still pairing, this only asks it to leave; the screen changes later, when
	 * onReceiveMessage gets the exit-bond report. Otherwise it goes straight to SettingActivity.
	 */
	final void exitPairing() {
		if (receiverHelper.isPairing()) {
			receiverHelper.exitPairMode();
			Log.i("exitBone", "exitBone");
		} else {
			Intent intent = new Intent(this, SettingActivity.class);
			this.startActivity(intent);
		}
		
	}

	/**
	 * Blanks positions 1 to 4 as clearItem does. itemViews must already hold four panels, which
	 * initViews ensures.
	 */
	final void clearAllItems() {
		for (int i = 1; i < 5; i++){
			View currentItem = (View) this.itemViews.get(i -1);
			ImageView img_pressureUnit = (ImageView) currentItem.findViewById(R.id.img_info_pressureunit);
			ImageView img_press1 = (ImageView) currentItem.findViewById(R.id.img_press1);
			ImageView img_dot = (ImageView) currentItem.findViewById(R.id.img_dot);
			ImageView img_press2 = (ImageView) currentItem.findViewById(R.id.img_press2);

			ImageView img_tempTen = (ImageView) currentItem.findViewById(R.id.img_info_tempten);
			ImageView img_tempBit = (ImageView) currentItem.findViewById(R.id.img_info_tempbit);
			ImageView img_tempUnit = (ImageView) currentItem.findViewById(R.id.img_info_tempunit);
			ImageView img_hundred = (ImageView) currentItem.findViewById(R.id.img_info_temphun);
			TextView txt_position = (TextView) currentItem.findViewById(R.id.txt_position);
			img_pressureUnit.setImageResource(0);
			img_press1.setImageResource(0);
			img_dot.setVisibility(View.INVISIBLE);
			img_press2.setImageResource(0);
			img_tempTen.setImageResource(0);
			img_tempBit.setImageResource(0);
			img_tempUnit.setImageResource(0);
			img_hundred.setImageResource(0);
			txt_position.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * position is 1-based and must be 1 to 4; other values make itemViews.get throw
	 * IndexOutOfBoundsException. It blanks every digit image, hides the dot and shows the position
	 * label again.
	 */
	final void clearItem(int position) {
		View currentItem = (View) this.itemViews.get(position -1);
		ImageView img_pressureUnit = (ImageView) currentItem.findViewById(R.id.img_info_pressureunit);
		ImageView img_press1 = (ImageView) currentItem.findViewById(R.id.img_press1);
		ImageView img_dot = (ImageView) currentItem.findViewById(R.id.img_dot);
		ImageView img_press2 = (ImageView) currentItem.findViewById(R.id.img_press2);

		ImageView img_tempTen = (ImageView) currentItem.findViewById(R.id.img_info_tempten);
		ImageView img_tempBit = (ImageView) currentItem.findViewById(R.id.img_info_tempbit);
		ImageView img_tempUnit = (ImageView) currentItem.findViewById(R.id.img_info_tempunit);
		ImageView img_hundred = (ImageView) currentItem.findViewById(R.id.img_info_temphun);
		TextView txt_position = (TextView) currentItem.findViewById(R.id.txt_position);
		img_pressureUnit.setImageResource(0);
		img_press1.setImageResource(0);
		img_dot.setVisibility(View.INVISIBLE);
		img_press2.setImageResource(0);
		img_tempTen.setImageResource(0);
		img_tempBit.setImageResource(0);
		img_tempUnit.setImageResource(0);
		img_hundred.setImageResource(0);
		txt_position.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Can run more than once (onConfigurationChanged calls it after setContentView). The panels
	 * are found again in the new layout and the click listener is attached to each.
	 */
	private void initViews() {
		setBackListener(new PairFinishAltListener(this));
		setActionClickListener(new PairRefreshListener(this));
		initTitleBar();
		dialogManager = DialogHelper.getInstance();
		carView = (CarView) findViewById(R.id.carview);
		carView.addCarViews();

		View leftFrontItem = findViewById(R.id.main_layout_item1);
		View leftRearItem = findViewById(R.id.main_layout_item3);
		View rightRearItem = findViewById(R.id.main_layout_item4);
		View rightFrontItem = findViewById(R.id.main_layout_item2);

		leftFrontItem.setOnClickListener(tireListener);
		leftRearItem.setOnClickListener(tireListener);
		rightRearItem.setOnClickListener(tireListener);
		rightFrontItem.setOnClickListener(tireListener);

		// Clearing first keeps the list at four panels from the current layout; without it a
		// second call would leave eight, and positions would map to stale views.
		itemViews.clear();
		itemViews.add(leftFrontItem);
		itemViews.add(leftRearItem);
		itemViews.add(rightRearItem);
		itemViews.add(rightFrontItem);
	}
	
	/**
	 * A null tire is ignored. The temperature is split into hundreds, tens and ones: 123 gives 1,
	 * (123-100)/10 = 2 and 3. Leading zeros are hidden, so 35 shows blank, 3, 5 and 7 shows blank,
	 * blank, 7. A negative temperature gives negative digits, which the range checks skip. The
	 * tire position must be 1 to 4.
	 */
	final void updateTireInfo(Tire tireInfo) {
		if (tireInfo != null) {
			int tirePosition = tireInfo.getPosition();
			int pressureUnit = tireInfo.getPressureUnit();
			int tempUnitType = tireInfo.getTemperatureUnit();
			float pressure = tireInfo.getPressure();
			float temperature = tireInfo.getTemperature();
			int hundred = ((int) temperature / 100);
			int tempTen = (((int) temperature - hundred * 100) / 10);
			int tempBit = ((int) temperature % 10);
			// Capping at 99 keeps both pressure digits in the range 0 to 9 in the two-digit
			// branch.
			if (pressure >= 100) {
				pressure = 99;
			}
			View currentItem = (View) this.itemViews.get(tirePosition - 1);
			ImageView img_pressureUnit = (ImageView) currentItem.findViewById(R.id.img_info_pressureunit);
			ImageView img_press1 = (ImageView) currentItem.findViewById(R.id.img_press1);
			ImageView img_dot = (ImageView) currentItem.findViewById(R.id.img_dot);
			ImageView img_press2 = (ImageView) currentItem.findViewById(R.id.img_press2);

			ImageView img_tempTen = (ImageView) currentItem.findViewById(R.id.img_info_tempten);
			ImageView img_tempBit = (ImageView) currentItem.findViewById(R.id.img_info_tempbit);
			ImageView img_tempUnit = (ImageView) currentItem.findViewById(R.id.img_info_tempunit);
			ImageView img_hundred = (ImageView) currentItem.findViewById(R.id.img_info_temphun);
			TextView txt_position = (TextView) currentItem.findViewById(R.id.txt_position);
			if (pressureUnit >= 0 && pressureUnit <= TpmsResources.unitIconsDown.length - 1) {
				img_pressureUnit.setImageResource(TpmsResources.unitIconsDown[pressureUnit]);
			}
			
			if (pressure >= 10) {
				img_press1.setImageResource(TpmsResources.digitalIcons[(int) pressure / 10]);
				img_dot.setVisibility(View.INVISIBLE);
				img_press2.setImageResource(TpmsResources.digitalIcons[(int) pressure % 10]);
			} else {
				if ((int) pressure >= 0 && (int) pressure <= TpmsResources.digitalIcons.length - 1) {
					img_press1.setImageResource(TpmsResources.digitalIcons[(int) pressure]);
				}
				img_dot.setVisibility(View.VISIBLE);
				img_press2.setImageResource(TpmsResources.digitalIcons[(int) (pressure * 10) % 10]);
			}
			
			if (hundred > 0) {
				if (hundred >= 0 && hundred <= TpmsResources.ocDigitIcons.length - 1) {
					img_hundred.setImageResource(TpmsResources.ocDigitIcons[hundred]);
				}
			} else {
				img_hundred.setImageDrawable(null);
			}
			
			if (hundred > 0 || tempTen > 0) {
				if (tempTen >= 0 && tempTen <= TpmsResources.ocDigitIcons.length - 1) {
					img_tempTen.setImageResource(TpmsResources.ocDigitIcons[tempTen]);
				}
			} else {
				img_tempTen.setImageDrawable(null);
			}
			if (tempBit >= 0 && tempBit <= TpmsResources.ocDigitIcons.length - 1) {
				img_tempBit.setImageResource(TpmsResources.ocDigitIcons[tempBit]);
			}
			if (tempUnitType >= 0 && tempUnitType <= TpmsResources.ocStatusIcons.length - 1) {
				img_tempUnit.setImageResource(TpmsResources.ocStatusIcons[tempUnitType]);
			}
			// The position label is hidden while data is shown; the clear methods make it visible
			// again.
			txt_position.setVisibility(View.INVISIBLE);
		}
	}

	static void showTireInfo(BluetoothPairActivity activity, Tire tire) {
		activity.updateTireInfo(tire);
	}

	static void enableMultiRead(BluetoothPairActivity activity) {
		activity.multiReadReady = true;
	}

	// Shows the setup hint picture matching the sensor mount type
	static void showSetupTipDialog(BluetoothPairActivity activity) {
		// mountType is read in onResume, so that must have run before this is called.
		if (activity.mountType.equals("neizhi")) {
			DialogHelper.showImageDialog(activity, R.drawable.dialog_inflate);
		} else {
			DialogHelper.showImageDialog(activity, R.drawable.dialog_resetup);
		}
	}

	/**
	 * Before the one-button tip dialog is shown, dialogs and the popup are closed and the timer is
	 * cancelled so the timeout cannot fire behind it. The tip's button retries through
	 * PairRetryListener, which wraps tireListener.
	 */
	static void showPairFailedDialog(BluetoothPairActivity activity) {
		DialogHelper.dismissAll();
		activity.dismissPopup();
		if (activity.timeoutTask != null) {
			activity.timeoutTask = null;
		}
		activity.cancelTimer();
		DialogHelper.show1BtnTipDialog(activity).setOnClickListener(new PairRetryListener(activity.tireListener));
	}

	static void showPairFinishedDialog(BluetoothPairActivity activity) {
		// Completing first stops the timer and sets pairComplete before the user picks either
		// button.
		completePairing(activity);
		List buttons = activity.dialogManager.show2BtnDialogRes(activity, R.string.tips_finish, R.string.tips_repair,
				R.string.all_confirm);
		((Button) buttons.get(0)).setOnClickListener(new ResetPairListener(activity));
		// setTextSize(float) is in scaled pixels, so the first button shrinks to 9sp only when the
		// settings ask for small fonts.
		if (AppSettings.getInstance(activity).useSmallFont(activity)) {
			((Button) buttons.get(0)).setTextSize(9.0F);
		}
		((Button) buttons.get(1)).setOnClickListener(new PairCancelListener(activity));
	}

	/**
	 * Goes on pairing: readings are shown again, the hint for the next sensor appears, pair mode
	 * is entered if it was left, and the timeout starts over.
	 */
	static void resumePairing(BluetoothPairActivity activity) {
		enableMultiRead(activity);
		showSetupTipDialog(activity);
		if (!activity.receiverHelper.isPairing()) {
			activity.receiverHelper.enterPairMode();
		}
		// scheduleTimer replaces the timer field, so the old Timer has to be cancelled first;
		// afterwards it could no longer be reached to cancel it. A new task is built because a
		// TimerTask can be scheduled only once.
		activity.cancelTimer();
		activity.overtimeTask = new PairProgressTask(activity);
		activity.scheduleTimer(activity.overtimeTask, activity.timeoutMillis);
	}

	final void restartPairing() {
		resumePairing(this);
	}

	/**
	 * Returns the session fields to their start values. lastIndex goes back to -1 so the next
	 * multi report counts as a new index.
	 */
	final void resetPairState() {
		resetCurrentIndex(this);
		clearPairComplete(this);
		isBack = false;
		readingToPlace = false;
		lastIndex = -1;
		dismissPopup();
	}

	/**
	 * Pairs again from scratch, as the finish dialog's "pair again" does.
	 */
	static void refreshPairing(BluetoothPairActivity activity) {
		new ResetPairListener(activity).onClick(null);
	}

	/**
	 * Marks pairing as finished and stops the timeout, so the exit event opens the main screen.
	 */
	static void completePairing(BluetoothPairActivity activity) {
		activity.pairComplete = true;
		activity.timeoutTask = null;
		activity.cancelTimer();
	}

	static void resetCurrentIndex(BluetoothPairActivity activity) {
		activity.currentIndex = 0;
	}

	static void clearPairComplete(BluetoothPairActivity activity) {
		activity.pairComplete = false;
	}

	static void markBack(BluetoothPairActivity activity) {
		activity.isBack = true;
	}

	// Fills in random tire data and triggers the same message as an unfinished exit
	static void simulateTireData(BluetoothPairActivity activity) {
		// value lies in [0, 10). For value 2.5 the tire gets id "2.5123", pressure 5.5,
		// temperature 32.5, position 1 and unit 0.
		float value = (float) Math.random() * 10.0F;
		currentTireInfo = new Tire();
		currentTireInfo.setTireId(String.valueOf(value) + "123");
		currentTireInfo.setPressure(3.0F + value);
		currentTireInfo.setPosition(1);
		currentTireInfo.setTemperature(value + 30.0F);
		currentTireInfo.setPressureUnit(0);
		activity.multiReadReady = true;
		Message msg = new Message();
		msg.what = MSG_TIMEOUT;
		activity.handler.sendMessage(msg);
	}

	@Override
	public final void onReceiveMessage(XReceiveMessage data) {
		super.onReceiveMessage(data);
		Log.i("528", "xxx:"+data.toString());
		
		int msgInt;
		if (data.getAction().equals("com.velrotro.tpms.bond.success")) {
			msgInt = MSG_BOND_SUCCESS;
			Message msg1 = new Message();
			msg1.what = msgInt;
			handler.sendMessage(msg1);
		} else if (data.getAction().equals("com.velrotro.tpms.read_tyre_status.success_single")) {
			firstRead = false;
			hasData = true;
			// Reports arrive on the console's read thread, and a view may only change on the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					carView.setFocusable(true);
				}
			});
			
			// Current time in milliseconds; wrapping it in a Date does not change the value.
			long now = new Date(System.currentTimeMillis()).getTime();
			
			currentTireInfo = new Tire();
			currentTireInfo = (Tire)data.getObj();
			// MSG_SINGLE is posted only for the first report since creation, a new tire id, any
			// changed value or unit, or a gap of at least 1000 ms. getTireId must not be null
			// here. With identical reports every 300 ms only the first is posted; every 1200 ms,
			// each one is.
			if (lastTireInfo == null 
					|| !currentTireInfo.getTireId().equals(lastTireInfo.getTireId()) 
					|| currentTireInfo.getPressure() != lastTireInfo.getPressure() 
					|| currentTireInfo.getPressureUnit() != lastTireInfo.getPressureUnit() 
					|| currentTireInfo.getTemperature() != lastTireInfo.getTemperature() 
					|| currentTireInfo.getTemperatureUnit() != lastTireInfo.getTemperatureUnit() 
					|| now - lastUpdateTime >= 1000)
			{
				
				lastUpdateTime = now;
				lastTireInfo = currentTireInfo;
				
				msgInt = MSG_SINGLE;
				Message msg = new Message();
				msg.what = msgInt;
				handler.sendMessage(msg);
			}
			
			// The time and tire are stored for skipped reports too, so the 1000 ms gap is measured
			// from the previous report, not from the previous post.
			lastUpdateTime = now;
			lastTireInfo = currentTireInfo;
			
		} else if (data.getAction().equals("com.velrotro.tpms.read_tyre_status.success_multiple")) {
			firstRead = false;
			Log.i("528", "33333333333");
			hasData = true;
			// Multi readings are ignored until multiReadReady is set, by enableMultiRead,
			// resumePairing or simulateTireData. hasData is set either way.
			if (multiReadReady) {
				if (this.dialogManager != null) {
					dialogManager.dismissAll();
				}
				carView.setFocusable(false);

				currentTireInfo = new Tire();
				currentTireInfo = (Tire) data.getObj();
				data.getSourceData();
				
				// arg1 carries the reading's index. A change from lastIndex posts MSG_MULTI and a
				// repeat posts MSG_SAME_ONE.
				currentIndex = data.arg1;
				if (lastIndex != currentIndex) {
					msgInt = MSG_MULTI;
					Message msg2 = new Message();
					msg2.what = msgInt;
					handler.sendMessage(msg2);
					lastIndex = currentIndex;
				} else {
					msgInt = MSG_SAME_ONE;
					Message msg2 = new Message();
					msg2.what = msgInt;
					handler.sendMessage(msg2);
					lastIndex = currentIndex;
				}
			}
			// Posted for every multi report, even when the reading itself was ignored.
			msgInt = MSG_PAIR_FINISH;
			Message msg = new Message();
			msg.what = msgInt;
			handler.sendMessage(msg);
		} else if (data.getAction().equals("com.velrotro.tpms.exit_bond.success")) {
			firstRead = false;
			// The receiver has left pair mode, so a retry enters it again.
			receiverHelper.release();
			// Order of checks: any reading received opens MainActivity, then a completed pairing
			// does the same. A back press opens SettingActivity. Otherwise, with no data and no
			// finish, MSG_TIMEOUT is posted.
			if (hasData) {
				Intent intent = new Intent(BluetoothPairActivity.this, MainActivity.class);
				startActivity(intent);
			} else {
				Log.i("backback", "pairComplete="+pairComplete+",,,isBack="+isBack);
				if (pairComplete) {
					Log.i("backback", "退出");
					Intent intent = new Intent(BluetoothPairActivity.this, MainActivity.class);
					startActivity(intent);
				} else {
					if (isBack) {
						BluetoothPairActivity.this.startActivity(new Intent(BluetoothPairActivity.this, SettingActivity.class));
					} else {
						msgInt = MSG_TIMEOUT;
						Message msg3 = new Message();
						msg3.what = msgInt;
						handler.sendMessage(msg3);
					}
				}
			}
		}
	}

	/**
	 * Creates a new Timer on each call, which runs the task once after timeout ms on that timer's
	 * background thread. Callers must cancel the previous timer first.
	 */
	public final void scheduleTimer(TimerTask task, int timeout) {
		Log.i("倒计时", "倒计时");
		timer = new Timer();
		timer.schedule(task, timeout);
	}

	/**
	 * Cancels the current timer and any task it still holds. The field is not cleared, and
	 * cancelling twice is harmless.
	 */
	public final void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.activity_main);

		refreshLanguage();
		initViews();
		// Any exception from the store or a panel is swallowed, and the positions after it are
		// left as they are.
		try {
			for (int i = 1; i <= 5; i++) {
				Tire tire = tireDataStore.getTireIfValid(i);
				 if (tire != null) {
					 updateTireInfo(tire);
				 } else {
					 clearItem(i);
				 }
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initViews();
		
		settingsManager = AppSettings.getInstance(this);
		// Both singletons are fetched here because onResume uses them on every resume, including
		// the first.
		tireDataStore = TireStore.getInstance(this);
		pendingTires = new ArrayList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.dialogManager != null) {
			dialogManager.dismissAll();
		}
		
		MobclickAgent.onPause(this);
		// Cancelling here stops the timeout from firing while the screen is paused; onResume
		// schedules a new one.
		cancelTimer();
		// PairProgressTask is a TimerTask and so a Runnable; this removes it from the handler's
		// queue if it was posted there.
		handler.removeCallbacks(overtimeTask);
		AppSettings.getInstance();
		AppSettings.setActivityFlag(2);
	}

	@Override
	protected void onResume() {
		// Each resume starts pairing over. Stored tires and panels are wiped, pair mode is entered
		// and clickCount is reset. The back listener set in initViews is replaced with
		// PairFinishListener.
		super.onResume();
		MyApplication.getConsole().setReportListener(this);
		tireDataStore.clearAll();
		clearAllItems();
		receiverHelper.enterPairMode();
		clickCount = 0;
		setBackListener(new PairFinishListener(this));
		
		MobclickAgent.onResume(this);
		mountType = settingsManager.getSensorType();
		overtimeTask = new PairProgressTask(this);
		scheduleTimer(overtimeTask, timeoutMillis);
	}

	/**
	 * Field initializers run at construction, before onCreate, so this holds two minutes by the
	 * time onResume reads it.
	 */
	private int timeoutMillis = TIMEOUT_MILLISECONDS;

	/**
	 * Does nothing when no popup exists or it is already hidden.
	 */
	public final void dismissPopup() {
		if (tirePopup != null && tirePopup.isShowing()) {
			tirePopup.dismiss();
		}
	}

	int pollInterval = 500;

}
