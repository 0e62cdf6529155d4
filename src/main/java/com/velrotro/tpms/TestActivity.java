/*
 * Test screen for the tire console: each numbered button sends one request through the
 * application's TyreCommander. The first button toggles a timer that requests tire info every 500
 * ms. The activity is the console's report listener while in front, and each received frame
 * becomes a counted hex line posted to UiHandler, which shows it in showTextView. The back key
 * tears down the timer, the console and the Bluetooth connections.
 */
package com.velrotro.tpms;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.center.ConsoleCenter;
import com.velrotro.library.console.listener.ConsoleListener;
import com.velrotro.library.console.util.LogUtil;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.protocol.TyreCommander;

import java.util.Timer;
import java.util.TimerTask;

public class TestActivity extends Activity implements View.OnClickListener, ConsoleListener {
	
	private static String logTag = "TestConsoleLog";
	private ConsoleCenter console;
	
	private EditText inputEdit;
	private Button toggleButton, firstButton, secondButton, thirdButton, fourthButton, fifthButton;
	private Button sixthButton, seventhButton;
	
	private Timer timer;
	private TimerTask refreshTask;
	private boolean refreshing;
	TextView showTextView;
	
	private BluetoothManager bluetoothController;
	TyreCommander tireController;	
	private int receiveCount;

	/**
	 * Created with the activity on its thread, so messages sent from report callbacks are handled
	 * on that thread, where the text view can be touched.
	 */
	private Handler handler = new UiHandler(this);

	@Override
	public void onConnectionReport(XConnectionMessage entity)
	{
		Log.i(logTag, "connectionReport" + entity.toString());
	}

	@Override
	public void onReceiveReport(XReceiveMessage entity)
	{
		if (entity != null)
		{
			byte[] receiveBytes = entity.getSourceData();
			// Counts non-null receive reports since creation and prefixes each shown line; for
			// example, the third frame shows as 3 : followed by its hex.
			receiveCount++;
			StringBuffer sb = new StringBuffer();
			sb.append(receiveCount).append(" : ").append(LogUtil.bytesToHex(receiveBytes));
			
			Message message = new Message();
			// 999 is the code UiHandler checks before setting the text.
			message.what=999;
			message.obj = sb.toString();
			handler.sendMessage(message);
			
			Log.i(logTag, "tire list" + entity.toString());
		}

	}

	@Override
	public void onSendReport(XSendMessage entity) {
		Log.i(logTag, "connectionReport" + entity.toString());
	}
	
	private MyApplication app;

	
	public void onBackPressed() {
		super.onBackPressed();
		// refreshTask is null when the refresh toggle is off, hence the check; timer, console and
		// bluetoothController were set in onCreate.
		if (refreshTask != null) {
			refreshTask.cancel();
		}
		timer.cancel();
		console.stop();
		bluetoothController.disconnectAll();
	}

	@Override
	public void onClick(View v) {
		Log.i("isSessionStart", ""+ (console.isRunning()));
		if (v.getId() == R.id.btn) {
			refreshing = !refreshing;
			if (refreshing) {
				refreshTask = new RefreshTask(this);
				// A new RefreshTask is made each time, since a cancelled TimerTask cannot be
				// scheduled again. Delay 0 runs it at once, then every 500 ms.
				timer.schedule(refreshTask, 0, 500);
			} else {
				refreshTask.cancel();
				refreshTask = null;
			}
		} else if (v.getId() == R.id.btn1) {
			tireController.sendSetting();
		} else if (v.getId() == R.id.btn2) {
			tireController.checkSetting();
		}else if (v.getId() == R.id.btn3) {
			tireController.bond();
		}else if (v.getId() == R.id.btn4) {
			tireController.exitBond();
		}else if (v.getId() == R.id.btn5) {
			tireController.requestTyreStatus(0x01);
		}else if (v.getId() == R.id.btn6) {
			tireController.requestVersion();
		}else if (v.getId() == R.id.btn7) {
			tireController.testConnection();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.test_console_layout);
		app = (MyApplication) getApplication();
		// The console comes from a static MyApplication accessor and the tire controller from the
		// application instance. The timer is created per screen and cancelled on back or destroy.
		console = MyApplication.getConsole();
		tireController = app.getDataService();
		timer = new Timer();
		inputEdit = (EditText) findViewById(R.id.edt);
		toggleButton = (Button) findViewById(R.id.btn);
		firstButton = (Button) findViewById(R.id.btn1);
		secondButton = (Button) findViewById(R.id.btn2);
		thirdButton = (Button) findViewById(R.id.btn3);
		fourthButton = (Button) findViewById(R.id.btn4);
		fifthButton = (Button) findViewById(R.id.btn5);
		sixthButton = (Button) findViewById(R.id.btn6);
		seventhButton = (Button) findViewById(R.id.btn7);
		showTextView=(TextView)findViewById(R.id.showTextView);
		toggleButton.setOnClickListener(this);
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
		thirdButton.setOnClickListener(this);
		fourthButton.setOnClickListener(this);
		fifthButton.setOnClickListener(this);
		sixthButton.setOnClickListener(this);
		seventhButton.setOnClickListener(this);
		bluetoothController = ((MyApplication)getApplication()).getBluetoothManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen for send, receive and connection reports; onPause passes null to
		// clear it.
		console.setReportListener(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		// onResume sets it again; a screen out of front or gone no longer hears the console.
		console.setReportListener(null);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen that ends without back, e.g. on rotation, stops its requests too.
		timer.cancel();
	}

}
