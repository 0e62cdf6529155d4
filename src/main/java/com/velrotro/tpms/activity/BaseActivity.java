package com.velrotro.tpms.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.callback.MessageCallback;
import com.velrotro.tpms.R;
import com.velrotro.tpms.activity.setting.LanguageActivity;
import com.velrotro.tpms.alert.DialogHelper;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.service.BackgroundService;
import com.velrotro.tpms.storage.AlarmListener;
import com.velrotro.tpms.storage.AppSettings;
import com.velrotro.tpms.storage.TireAlarmManager;
import com.velrotro.tpms.tire.Alarm;
import com.velrotro.tpms.view.TPMSMarqueeText;

import java.util.List;
import java.util.Timer;

/**
 * Base of the screens with the app's own title bar. It holds the shared helpers, hands console
 * reports and tire alarms to the hooks below, follows the connection broadcast while in front and
 * restarts the inactivity timeout on every touch.
 */
public abstract class BaseActivity extends Activity implements MessageCallback, AlarmListener {

	/**
	 * Period of the inactivity timeout; each tick without a touch calls handleTimeout.
	 */
	private static final long TIMEOUT_MILLIS = 10000;

	public MyApplication app;
	public DialogHelper dialogHelper;
	public BluetoothManager bluetoothManager;
	public ReceiverHelper receiverHelper;
	final Handler handler = new BaseActivityHandler(this);
	public Timer refreshTimer;
	public Timer connectTimer;

	/**
	 * One instance per screen, so onPause unregisters exactly the receiver that onResume
	 * registered.
	 */
	private final BaseConnectionReceiver connectionReceiver = new BaseConnectionReceiver(this);
	private int titleResId;
	private boolean fullScreen;
	private View.OnClickListener backListener;
	private View.OnClickListener actionListener;
	private View titleBar;
	private TPMSMarqueeText titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the app's Application class to be MyApplication.
		app = (MyApplication) getApplication();
		dialogHelper = DialogHelper.getInstance();
		bluetoothManager = app.getBluetoothManager();
		receiverHelper = ReceiverHelper.getInstance(app);
		// Paired with removeActivity in onDestroy.
		app.addActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after the layout is set so findViewById sees the new views. Only this overload of
		// setContentView rebinds the title bar.
		initTitleBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while in front; a broadcast sent while this screen is paused is missed.
		registerReceiver(connectionReceiver, new IntentFilter("com.velrotro.tpms.broadcast.bluetooth.state.connection"));
		// Each resume replaces the single listener, so only the screen in front receives alarms.
		TireAlarmManager.getInstance(this).setListener(this);
		reScheduleTimeout();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must pair with registerReceiver in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(connectionReceiver);
		// Without a listener, alarms go to the notification.
		TireAlarmManager.getInstance(this).setListener(null);
		// Runs the cancel task at once on the UI thread.
		leavePage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}

	/**
	 * The raw list reaches the typed hook unchecked, so its elements must be Alarm.
	 */
	@Override
	public final void onAlarmsChanged(boolean hasAlarms, List alarms) {
		onTireInfoReceived(hasAlarms, alarms);
	}

	/**
	 * The three report methods are final, so reports always reach the message hooks; screens
	 * override the hooks instead.
	 */
	@Override
	public final void onReceiveReport(XReceiveMessage message) {
		onReceiveMessage(message);
	}

	@Override
	public final void onSendReport(XSendMessage message) {
		onSendMessage(message);
	}

	@Override
	public final void onConnectionReport(XConnectionMessage message) {
		onConnectionMessage(message);
	}

	// Hooks for the screens; console reports and alarms arrive off the UI thread.

	public void onReceiveMessage(XReceiveMessage message) {
	}

	public void onSendMessage(XSendMessage message) {
	}

	public void onConnectionMessage(XConnectionMessage message) {
	}

	public void onTireInfoReceived(boolean hasAlarms, List<Alarm> alarms) {
	}

	public void onBleConnected() {
	}

	/**
	 * Tells the user the receiver is gone; the confirm button only closes the dialog.
	 */
	public void onBleDisconnected() {
		DialogHelper.show1BtnDialog(this).setOnClickListener(new BaseDisconnectListener(this));
	}

	public void disableButtons() {
	}

	/**
	 * Empty here. The timeout calls it, so a screen overrides it to react to inactivity.
	 */
	public void disableButtonsDelayed() {
	}

	final void handleTimeout() {
		disableButtonsDelayed();
	}

	final void reScheduleTimeout() {
		// A cancelled Timer accepts no new tasks, so a new one is made each time. Cancelling first
		// keeps one timer per screen.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		refreshTimer = new Timer();
		// The first tick comes 10 s after the last touch or resume, then every 10 s after that.
		refreshTimer.schedule(new BaseRefreshTask(this), TIMEOUT_MILLIS, TIMEOUT_MILLIS);
	}

	public final void leavePage() {
		// Calling run directly executes the task now on the calling thread, not on a timer.
		new BaseCancelTask(this).run();
	}

	/**
	 * Back on a root screen: keep running in the background, or leave the app.
	 */
	public final void handleBackPressed() {
		List buttons = dialogHelper.show2BtnFullDialog(this);
		((Button) buttons.get(dialogHelper.leftButtonId)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.dismissAll();
				startService(new Intent(BaseActivity.this, BackgroundService.class));
				// true moves the task back even when this screen is not the task's root.
				moveTaskToBack(true);
			}
		});
		((Button) buttons.get(dialogHelper.rightButtonId)).setOnClickListener(new BaseLogoutListener(this));
	}

	/**
	 * Binds the title bar of the current layout and applies the stored title, listeners and
	 * full-screen state again; setContentView calls it, so a reloaded layout keeps them.
	 */
	public final void initTitleBar() {
		// Null on layouts without a title bar; every use below checks for that.
		titleBar = findViewById(R.id.title_bar);
		titleText = (TPMSMarqueeText) findViewById(R.id.title_text);
		if (titleText != null) {
			titleText.setTextColor(Color.WHITE);
			titleText.setTextSize(25);
			// Shows titleResId again and drops any scrolling message.
			clearMessage();
		}
		// After prepareFullScreen, every new layout hides the bar; nothing in this class shows it
		// again.
		if (titleBar != null && fullScreen) {
			titleBar.setVisibility(View.GONE);
		}
		// Reapplying the stored listeners also hides any button whose listener is null.
		setBackListener(backListener);
		setActionClickListener(actionListener);
		View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		if (root != null) {
			root.setOnTouchListener(new BaseTouchListener(this));
		}
	}

	public final void setTitleText(int resId) {
		// Stored so initTitleBar and clearMessage can show the title again after a new layout or a
		// message.
		titleResId = resId;
		clearMessage();
	}

	public final void setBackListener(View.OnClickListener listener) {
		backListener = listener;
		bindButton(R.id.title_btn_back, listener);
	}

	public final void setActionClickListener(View.OnClickListener listener) {
		actionListener = listener;
		bindButton(R.id.title_btn_action, listener);
	}

	private void bindButton(int id, View.OnClickListener listener) {
		View button = findViewById(id);
		if (button != null) {
			button.setOnClickListener(listener);
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			button.setVisibility(listener == null ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * Scrolls the text in the title in the style of the current orientation; empty text shows the
	 * title again.
	 */
	public void showMessage(String text) {
		// trim, so text of only spaces also brings the title back.
		if (text == null || text.trim().length() == 0) {
			clearMessage();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			showPortraitText(text);
		} else {
			showLandscapeText(text);
		}
	}

	public final void showPortraitText(String text) {
		// 25 matches the size set in initTitleBar.
		scrollTitle(text, 25);
	}

	public final void showLandscapeText(String text) {
		scrollTitle(text, 20);
	}

	private void scrollTitle(String text, float size) {
		if (titleText != null) {
			// clearMessage does not reset the size, so after a landscape message the title stays
			// at 20 until initTitleBar runs.
			titleText.setTextSize(size);
			titleText.startMarquee(text);
		}
	}

	public final void clearMessage() {
		if (titleText != null) {
			// 0 means no title was set, and the title then shows empty text.
			titleText.setStaticText(titleResId == 0 ? "" : getString(titleResId));
		}
	}

	/**
	 * Applies the saved app language to this screen and shows the title in it.
	 */
	public final void refreshLanguage() {
		// The locale is applied first so that initTitleBar reads the title string in the new
		// language.
		LanguageActivity.applyLocale(this, AppSettings.getInstance(this).getAppLanguage());
		initTitleBar();
	}

	/**
	 * Throws NullPointerException if called before a layout is set, because the content view then
	 * has no child.
	 */
	public final void setBackgroundImage(int resId) {
		((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setBackgroundResource(resId);
	}

	public final void prepareFullScreen() {
		// Remembered so initTitleBar hides the bar again after the next setContentView.
		fullScreen = true;
		if (titleBar != null) {
			titleBar.setVisibility(View.GONE);
		}
	}
}
