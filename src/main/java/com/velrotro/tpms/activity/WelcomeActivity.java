/*
 * Launch screen that applies the chosen language and then tries to reconnect to a saved Bluetooth
 * device before moving on. onResume either enables the adapter in the background or calls
 * onConnectFailed. onConnectFailed walks the saved address list for the next bonded device, starts
 * a connection and arms a timeout timer. Receiver broadcasts, the connected callback and the timer
 * all end in notifyJump. notifyJump sends message 111, and WelcomeHandler then runs navigateNext
 * two seconds later. deviceIndex carries the search position from one call to the next; once it
 * reaches the end of the list, the screen moves to the disconnect screen.
 */
package com.velrotro.tpms.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.tpms.R;
import com.velrotro.tpms.alert.ScreenUnlocker;
import com.velrotro.tpms.bluetooth.config.BluetoothConstants;
import com.velrotro.tpms.bluetooth.connection.ConnectionCallback;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.storage.AppSettings;

import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class WelcomeActivity extends Activity implements ConnectionCallback {
	
	private MyApplication app;
	private AppSettings sensorPrefs;
	/**
	 * Package-visible so the helper tasks and the state receiver can reach it.
	 */
	BluetoothManager connector;
	private RelativeLayout layout;
	private WelcomeStateReceiver stateReceiver; //状态接收器
	private IntentFilter filter;
	/**
	 * Saved Bluetooth addresses, read in onCreate; onConnectFailed casts each entry to String.
	 */
	List deviceAddresses = null;
	/**
	 * Next position in deviceAddresses to try. It only moves forward, to one past the last bonded
	 * device found.
	 */
	private int deviceIndex=0;
	//用于重连的蓝牙设备
	BluetoothDevice device=null;
	
	/**
	 * The connect-timeout Timer and its task; startConnectTimer replaces both together and
	 * cancelTimers clears both.
	 */
	private Timer timer=null;
	private ConnectTimeoutTask timerTask=null;
	/**
	 * Overwritten by startConnectTimer before each schedule.
	 */
	private long timeout=20000;

	/**
	 * Set by WelcomeStateReceiver on a connect broadcast and cleared by the disconnect that
	 * follows.
	 */
	boolean connected=false;
	/**
	 * Created while the activity is built, so message 111 is handled on that thread's looper.
	 */
	final Handler handler = new WelcomeHandler(this);
	
	
	/**
	 * Back is ignored while the launch screen is showing.
	 */
	@Override
	public void onBackPressed() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BluetoothConstants.ENABLED=false;
		app = ((MyApplication) getApplication());
		this.sensorPrefs = AppSettings.getInstance(this);
		//获取蓝牙连接管理器
		connector = app.getBluetoothManager();
		// 获取当前配置的屏幕语言
		Resources resources = getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等
		// 设置语言
		int appLanguage=this.sensorPrefs.getAppLanguage();
		// -1 follows the system: the locale's country code picks the language. For example,
		// country TW gives traditional Chinese, and an unlisted country such as FR gives English.
		if (appLanguage==-1 ) {
			//follow system language
			Locale l=getResources().getConfiguration().locale;
			String country=l.getCountry();
			Log.i("getLanguage", country+"");
			if (country.endsWith("CN")) {
				config.locale=Locale.SIMPLIFIED_CHINESE;
			}else if (country.endsWith("TW")) {
				config.locale=Locale.TRADITIONAL_CHINESE;
			}else if (country.endsWith("RU")) {
				config.locale=new Locale("ru", "RU");
			}else if (country.endsWith("KR")) {
				config.locale=Locale.KOREA;
			}else if (country.endsWith("ES")) {
				config.locale=new Locale("es", "ES");
			}else {
				config.locale=Locale.ENGLISH;
			}
		}else if (appLanguage==1) {
			//simplified chinese
			config.locale=Locale.SIMPLIFIED_CHINESE;
		}else if (appLanguage==5) {
			//tradtional chinese
			config.locale=Locale.TRADITIONAL_CHINESE;
		}else if (appLanguage==3) {
			//Korean
			config.locale=Locale.KOREA;
		}else if (appLanguage==4) {
			//Spanish
			config.locale=new Locale("es", "ES");
		}else if (appLanguage==2) {
			//Russian
			config.locale=new Locale("ru", "RU");
		}else {
			// Any stored value not in -1 to 5, and also 0, falls back to English.
			config.locale=Locale.ENGLISH;
		}
		
		
		// Runs before setContentView, so the layout is inflated with the strings of the chosen
		// locale.
		resources.updateConfiguration(config, dm);
		setContentView(R.layout.activity_welcome);
		
		layout=(RelativeLayout) findViewById(R.id.welcome_layout);
		// Read once per creation; changes to the saved list are not seen until the activity is
		// created again.
		deviceAddresses = sensorPrefs.getAddressList();
		// Listens both for the app's own connection broadcast and for adapter state changes;
		// WelcomeStateReceiver handles both.
		filter = new IntentFilter("com.velrotro.tpms.broadcast.bluetooth.state.connection");  
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);        
		this.stateReceiver = new WelcomeStateReceiver(this);  
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pairs with the registration in onResume, so the receiver is active only while the screen
		// is in front.
		unregisterReceiver(stateReceiver);
		AppSettings.getInstance().setActivityFlag(18);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ScreenUnlocker screenUnlocker=new ScreenUnlocker(this);  
		screenUnlocker.cancelAll();  
		connector.setSearching(true);
		layout.setBackgroundResource(R.drawable.tpms_loading_bg);
		
		registerReceiver(this.stateReceiver, filter);
		BluetoothAdapter adapter=(BluetoothAdapter.getDefaultAdapter());
		// An adapter that is off is enabled in the background; the state broadcast that follows
		// drives the next step through WelcomeStateReceiver.
		if (!adapter.isEnabled()) {
			Log.e("启动界面", "打开蓝牙");
			new BluetoothEnableTask(this).execute();
		}else {
			//恢复连接
			if (connector.isConnected()||deviceAddresses.size()==0) {
				// Nothing to reconnect: the connector is already connected, or no address is
				// saved.
				notifyJump();
			}else {
				// Tries the first saved bonded address and starts the timer.
				onConnectFailed();
            
			}
		}
	}
	/**
	 * 开启连接定时器
	 */
	final void startConnectTimer() {
		// Clears any earlier timer first, so at most one timeout is pending at a time.
		cancelTimers();
		// 2 seconds when already connected, 10 seconds otherwise; when it elapses,
		// ConnectTimeoutTask calls notifyJump.
		timeout=connector.isConnected()?2*1000:10*1000;
		timer=new Timer();
		timerTask=new ConnectTimeoutTask(this);
		timer.schedule(timerTask, timeout);
		
	}
	/**
	 * Cancels and nulls both the Timer and its task, so neither can fire after this call.
	 */
	private void cancelTimers() {
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		if (timerTask!=null) {
			timerTask.cancel();
			timerTask=null;
		}
	}
	
	
	/**
	 * Callers include timer and receiver threads; sending message 111 moves the navigation onto
	 * the handler's thread, which adds a two-second delay.
	 */
	public final void notifyJump(){
		Message msg=new Message();
		msg.what=111;
		handler.sendMessage(msg);
	}

	/**
	 * Routing: an empty sensor type goes to sensor-type selection; otherwise the screen goes to
	 * MainActivity when connected, or to the disconnect screen when not. The welcome screen then
	 * finishes.
	 */
	public final void navigateNext() {
		// check sensor and navigate to main
		connector.setSearching(true);
		Intent destintent = null;
		
		String sensor = sensorPrefs.getSensorType();
		if ("".equals(sensor)) {
			destintent = new Intent(this,ChooseSensorTypeActivity.class);
		} else {
			if (connector.isConnected()) {
				destintent = new Intent(this, MainActivity.class);
			}
			else {
				destintent = new Intent(this, BluetoothDisConnectActivity.class);
			}
		}
		
		startActivity(destintent);
		finish();
	}

	@Override
	public final void onConnectFailed() {
		BluetoothDevice nextDevice = null;
		Log.e("蓝牙连接失败", "connectionFailed");
		cancelTimers();
		// While addresses remain, look for the next bonded one; once deviceIndex reaches the list
		// size, give up and show the disconnect screen.
		if (this.deviceIndex < deviceAddresses.size()) {
			try {
				if (deviceAddresses.size() > 0 && this.deviceIndex < deviceAddresses.size()) {
					// 查找下一个已配对的设备
					for (int index = this.deviceIndex; index < deviceAddresses.size(); index++) {
						nextDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice((String) deviceAddresses.get(index));
						if (nextDevice != null && nextDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
							Log.e("启动界面", this.deviceIndex + "  ####设备提取****：" + nextDevice.getAddress());
							// Moves past the device just found so a later failure does not try it
							// again.
							index++;
							this.deviceIndex = index;
							break;
						}
						Log.e("启动界面", this.deviceIndex + "  ####设备提取****  null");
					}
				}
				// Connects only while still disconnected and only to a bonded device. If no entry
				// matched, the last device checked is unbonded and no connection starts.
				if (!connector.isConnected() && nextDevice != null && nextDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
					connector.startConnection(this, nextDevice, null);
				}
				// The timer is armed whether or not a connection started, so a timeout still leads
				// to notifyJump.
				startConnectTimer();
			} catch (Exception e) {
				// An exception, for example from getRemoteDevice on a malformed address, is
				// printed, and the timer is not started.
				e.printStackTrace();
			}
		} else {
			// All addresses have been tried: searching is turned back on and the disconnect screen
			// replaces this one.
			connector.setSearching(true);
			startActivity(new Intent(this, BluetoothDisConnectActivity.class));
			finish();
		}
	}

	@Override
	public void onConnected(BluetoothDevice device) {
		cancelTimers();
		Log.e("蓝牙连接成功", "connectionSuccess");
		// A non-null device's address is saved through AppSettings as the Bluetooth address.
		if (device!=null) {
			AppSettings.getInstance(getApplicationContext()).setBtAddress(device.getAddress());
		}
		// Marks the manager as connected, no longer connecting, and set to reconnect automatically
		// before the jump.
		connector.setConnected(true);
		connector.setConnecting(false, "");
		connector.setAutoReconnect(true);
		if (connector.isConnected()) {
			cancelTimers();
			notifyJump();
		}
		
	}

}
