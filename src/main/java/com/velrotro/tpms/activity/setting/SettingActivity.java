/*
 * Shows and edits the tire-monitor settings screen. onCreate finds every row and button and
 * attaches one of two shared click listeners to each. Each onResume redraws labels, switch states
 * and unit values from the AppSettings store, and sends a read-settings request to the receiver
 * while connected. A read_setting.success message posts readSettingTask on the handler so the
 * values are drawn again. The connection broadcast receiver is registered in onResume and
 * unregistered in onPause, where the two switch flags are also saved. disableButtons and
 * enableButtons stop and restart the marquee buttons and keep the scroll offset across the change.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.tpms.R;
import com.velrotro.tpms.activity.BaseActivity;
import com.velrotro.tpms.activity.BluetoothDisConnectActivity;
import com.velrotro.tpms.activity.MainActivity;
import com.velrotro.tpms.alert.DialogHelper;
import com.velrotro.tpms.alert.DisplayUtils;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.customview.view.MarqueeButton;
import com.velrotro.tpms.storage.AppSettings;

public class SettingActivity extends BaseActivity {

	MarqueeButton tirePairButton;
	MarqueeButton sensorTypeButton;//设置传感器类型

    // 声明标签
	private TextView languageLabel;
	private TextView alarmRingLabel;
	private TextView tempReportLabel;
	private MarqueeButton tempUpLimitButton;
	private MarqueeButton simulateButton;
	private MarqueeButton buyButton;
	private MarqueeButton setupButton;
	private MarqueeButton resetButton;
	private MarqueeButton pressureUnitButton;
	private MarqueeButton pressureRecommendButton;
	private MarqueeButton tempUnitButton;
	private MarqueeButton bluetoothButton;
	private Button testButton;
	Button reportButton;
	Button ringButton;
	private LinearLayout languagesLayout;
	private RelativeLayout recommendPressureLayout;
	private RelativeLayout tempUpLimitLayout;
	private RelativeLayout pressureUnitLayout;
	private RelativeLayout tempUnitLayout;
    private ScrollView containerScrollView;
	// 声明数值显示标签
	private TextView languageValue;
	private TextView recommendPressureValue;
	private TextView tempUnitValue;
	private TextView tempUpLimitValue;
	private TextView pressureUnitValue;
	private TextView versionValue;
	private TextView versionLabel;
	private TextView tireLabel;
	// 声明Settings类
	AppSettings settingsManager;

	/**
	 * Scroll offset saved by disableButtons and restored by enableButtons, so the list stays in
	 * place while the buttons are redrawn.
	 */
	private int scrollY = 0;
	
	/**
	 * Reloaded from AppSettings by refreshSettingValues. Values 0, 1 and 2 select the bar, kfg and
	 * psi labels, and onResume also reads it to pick the Russian padding.
	 */
	private int pressureUnitIndex;// 压力数值单位
	/**
	 * A value of -1 means nothing is stored, and the label is then left blank.
	 */
	private float recommendPressure;// 推荐压力值
	private int tempUnitIndex;// 温度数值单位
	/**
	 * Truncated to an int for display. A value of -1 leaves the label blank.
	 */
	private float tempUpLimit;// 温度上限值
	/**
	 * A value of -1 means no in-app language was chosen, so onResume falls back to the device
	 * locale.
	 */
	private int languageIndex;// 应用内使用语言包索引值

	/**
	 * Built when the activity is constructed. readSettingTask is posted here and removed here
	 * again in releaseResources.
	 */
	Handler handler = new Handler();// 用于投递设置刷新任务

	/**
	 * Both switch flags live only in memory while the screen is open and reach AppSettings only
	 * through saveSettings in onPause.
	 */
	boolean reportEnabled = false;// 温度上报标志
	boolean ringEnabled = false;// 报警铃声标志
	String sensorType;//传感器类型

	DialogHelper dialogManager;
	/**
	 * Built in onCreate and registered for the connection-state action only between onResume and
	 * onPause.
	 */
	private SettingConnectionReceiver connectionReceiver;
	private IntentFilter connectionFilter;
	/** Click event listener for layouts***/
	View.OnClickListener layoutClickListener = new SettingItemClick(this);
	/** Click event listener for buttons***/
	View.OnClickListener buttonClickListener = new SettingButtonClick(this);

	/* *
	 * 恢复默认设置并重新启动应用
	 */
	static void resetSettings(SettingActivity activity) {
		// Writes the defaults: unit 0 for pressure and temperature, a recommended pressure of 2.4
		// stored under unit 0, an upper limit of 68 and an empty sensor type. It then sends them
		// to the receiver so the device matches the store before the app restarts.
		activity.settingsManager.setPressureUnit(0);
		activity.settingsManager.saveRecommendPressure(0, 2.4F);
		activity.settingsManager.setTemperatureUnit(0);
		activity.settingsManager.setTemperatureUplimit(68.0F);
		activity.settingsManager.setSensorType("");
		activity.receiverHelper.sendSettings();
		// Opens the package's launcher activity with CLEAR_TOP, which removes any activities above
		// it if it is already in the task.
		Intent intent = activity.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Display views
		setContentView(R.layout.setting_layout);
		// Get settings manager
		settingsManager = AppSettings.getInstance(this);
		// Set title
		setTitleText(R.string.title_setting);
		// Display back button
		setBackListener(new SettingConnectionToggleClick(this));
		// Initialize view positions
		initTitleBar();
        //初始化scrollView
		containerScrollView=(ScrollView)findViewById(R.id.containerScrollView);
		// Get layouts
		languagesLayout = (LinearLayout) findViewById(R.id.layout_languages);// 语言选择
		recommendPressureLayout = (RelativeLayout) findViewById(R.id.layout_recommend_pressure);// 推荐压力设置
		tempUpLimitLayout = (RelativeLayout) findViewById(R.id.layout_temper_uplimit);// 温度阈值设置
		pressureUnitLayout = (RelativeLayout) findViewById(R.id.layout_pressure_unit);// 压力单位设置
		tempUnitLayout = (RelativeLayout) findViewById(R.id.layout_temper_unit);// 温度单位设置

		// Get value labels
		pressureUnitValue = (TextView) findViewById(R.id.set_tv_pressureunit);// 车胎单位设置
		languageValue = (TextView) findViewById(R.id.set_tv_language);// 当前语言
		recommendPressureValue = (TextView) findViewById(R.id.set_tv_recommend);
		tempUnitValue = (TextView) findViewById(R.id.set_tv_tempunit);
		tempUpLimitValue = (TextView) findViewById(R.id.set_tv_tempup);
		versionValue = (TextView) findViewById(R.id.set_version);
		
		// 设置固定项初始值
		versionLabel = (TextView) findViewById(R.id.tv_version);
		languageLabel = (TextView) findViewById(R.id.tv_language);
		tireLabel = (TextView) findViewById(R.id.tv_settire);
		pressureUnitButton = (MarqueeButton) findViewById(R.id.tv_pressurunit);
		pressureRecommendButton = (MarqueeButton) findViewById(R.id.tv_pressure);
		tempUnitButton = (MarqueeButton) findViewById(R.id.tv_tempunit);
		tempUpLimitButton= (MarqueeButton) findViewById(R.id.tv_tempup);
		tempReportLabel = (TextView) findViewById(R.id.tv_temper);
		alarmRingLabel = (TextView) findViewById(R.id.tv_ring);
		// 开关设置项
		reportButton = (Button) findViewById(R.id.set_btn_report);
		ringButton = (Button) findViewById(R.id.set_btn_ring);

		// 点击事件项
		tirePairButton = (MarqueeButton) findViewById(R.id.set_btn_tirepair);
		simulateButton = (MarqueeButton) findViewById(R.id.set_btn_simulate);
		buyButton = (MarqueeButton) findViewById(R.id.set_btn_buy);
		setupButton = (MarqueeButton) findViewById(R.id.set_btn_setup);
		resetButton = (MarqueeButton) findViewById(R.id.set_btn_reset);
		bluetoothButton = (MarqueeButton) findViewById(R.id.set_btn_bluetooth);
		testButton = (Button)findViewById(R.id.set_btn_test);
        sensorTypeButton=(MarqueeButton)findViewById(R.id.set_btn_waizhi);
        
        //测试试验功能按钮点击事件
        testButton.setOnClickListener(new SettingTestClick(this));

		// 设置点击事件
		recommendPressureLayout.setOnClickListener(layoutClickListener);
		// Each listener instance is shared by several views. Layout rows and the pairing button
		// use layoutClickListener, while the switches, the language row and the other buttons use
		// buttonClickListener.
		tempUpLimitLayout.setOnClickListener(layoutClickListener);
		pressureUnitLayout.setOnClickListener(layoutClickListener);
		tempUnitLayout.setOnClickListener(layoutClickListener);
		tirePairButton.setOnClickListener(layoutClickListener);
		sensorTypeButton.setOnClickListener(buttonClickListener);
		
		languagesLayout.setOnClickListener(buttonClickListener);
        reportButton.setOnClickListener(buttonClickListener);
		ringButton.setOnClickListener(buttonClickListener);
		
		simulateButton.setOnClickListener(buttonClickListener);
		buyButton.setOnClickListener(buttonClickListener);
		
		setupButton.setOnClickListener(buttonClickListener);
		resetButton.setOnClickListener(buttonClickListener);
		bluetoothButton.setOnClickListener(buttonClickListener);

		// Get version number显示版本号
		PackageInfo appInfo = null;
		// Reads the app's own version name for the version row.
		try {
			appInfo = getPackageManager().getPackageInfo(
					getApplication().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = appInfo.versionName;
		versionValue.setText(version + "");

		// Kept so that releaseResources can dismiss any dialogs still open when the screen is
		// destroyed.
		dialogManager = DialogHelper.getInstance();

		//获取连接状态广播接收器
		connectionFilter = new IntentFilter(
				"com.velrotro.tpms.broadcast.bluetooth.state.connection");
		// Only built here. Registration waits for onResume so that it pairs with the unregister
		// call in onPause.
		connectionReceiver = new SettingConnectionReceiver(this);
		//初始化数据
		initData();
	}

	/* *
	 * 回到前台
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 注册广播接收器
		registerReceiver(connectionReceiver, connectionFilter);
		// 友盟分析组件
		MobclickAgent.onResume(this);

		refreshConnectionState();
		// The read request is only sent while connected. Its answer arrives in onReceiveMessage,
		// which posts readSettingTask to refresh the values.
		MyApplication.getConsole().setReportListener(this);
		
		// READ SETTING！！！！
		if(bluetoothManager.isConnected()){
			
			// 发读取当前设置指令			
			receiverHelper.sendReadSettings();
			
			Log.i("send_readSetting","readSetting");
		}
		Log.i("sensorType", "TPMSContent.SENSOR_TYPE_NEIZHI=neizhi,sensorType=" + sensorType);
		// The button offers the other type. A stored "neizhi" shows the set_choosewaizhi text, and
		// any other value shows set_chooseneizhi.
		sensorType=settingsManager.getSensorType();
		if(sensorType.equals("neizhi")){
			sensorTypeButton.setText(R.string.set_choosewaizhi);			
		}else{
			sensorTypeButton.setText(R.string.set_chooseneizhi);
		}
		//显示当前选择语言包
		languageIndex = settingsManager.getAppLanguage();// 获取应用内语言包索引值
		// A stored index picks the label directly: 0 English, 2 Russian, 3 Korean, 4 Spanish and 5
		// traditional Chinese. Any other index, such as 1, falls through to Chinese.
		if(languageIndex!=-1){
			languageValue.setText("");
			if(languageIndex == 0)
				languageValue.setText(R.string.set_english);				
			else if(languageIndex == 2)
				languageValue.setText(R.string.set_russian);				
			else if(languageIndex == 3)
				languageValue.setText(R.string.set_korea);				
			else if(languageIndex == 4)
				languageValue.setText(R.string.set_spanish);				
			else if(languageIndex == 5)
				languageValue.setText(R.string.set_tr_chinese);				
			else
				languageValue.setText(R.string.set_chinese);				
		}
		else{
			// With no stored choice, the country of the device locale decides. For example, "TW"
			// shows traditional Chinese and any unlisted country shows English.
			String countryCN = getResources().getConfiguration().locale.getCountry();
			Log.i("getLanguage", countryCN+"");
			if(countryCN.endsWith("CN"))
				languageValue.setText(R.string.set_chinese);
			else if(countryCN.endsWith("TW"))
				languageValue.setText(R.string.set_tr_chinese);
			else if(countryCN.endsWith("RU"))
				languageValue.setText(R.string.set_russian);
			else if(countryCN.endsWith("KR"))
				languageValue.setText(R.string.set_korea);
			else if(countryCN.endsWith("ES"))
				languageValue.setText(R.string.set_spanish);
			else 
				languageValue.setText(R.string.set_english);
		}
		//显示温度上报状态
		reportEnabled=settingsManager.getTempReport();
		// The switch image follows the stored flag, and the flag is kept in the field so onPause
		// can write back any toggle made meanwhile.
		if(reportEnabled == true)
			reportButton.setBackgroundResource(R.drawable.setting_on);
		else
			reportButton.setBackgroundResource(R.drawable.setting_off);
		
		//显示报警铃声状态
		ringEnabled=settingsManager.isAlarmRing();
		if(ringEnabled==true)
			ringButton.setBackgroundResource(R.drawable.setting_on);
		else
			ringButton.setBackgroundResource(R.drawable.setting_off);
		
		//显示配对
		tirePairButton.setBackgroundResource(R.drawable.tpms_button2_bg);
		
		// Reloads units and limits, so values changed on the sub-screens appear when the user
		// returns here.
		refreshSettingValues();// 刷新界面标签的值
		// 操作栏
		setTitleText(R.string.title_setting);
		// Replaces the back listener set in onCreate with SettingConnectionClick each time the
		// screen resumes.
		setBackListener(new SettingConnectionClick(this));

		//初始化所有控件的Text
		versionLabel.setText("");
		// Labels are cleared and then set again from string resources on every resume, so they
		// always take the resources active at that moment.
		languageLabel.setText("");
		tireLabel.setText("");
		pressureUnitButton.setText("");
		pressureRecommendButton.setText("");
		tempUnitButton.setText("");
		tempUpLimitButton.setText("");
		tempReportLabel.setText("");
		alarmRingLabel.setText("");
		tirePairButton.setText("");
		simulateButton.setText("");
		buyButton.setText("");
		setupButton.setText("");
		resetButton.setText("");
		bluetoothButton.setText("");
		
		
		versionLabel.setText(R.string.set_version);
		languageLabel.setText(R.string.set_language);
		tireLabel.setText(R.string.set_tire);
		pressureUnitButton.setText(R.string.set_pressure_unit);
		pressureRecommendButton.setText(R.string.set_pressure_recommend);
		tempUnitButton.setText(R.string.set_temp_unit);
		tempUpLimitButton.setText(R.string.set_temp_uplimit);
		tempReportLabel.setText(R.string.set_temp_report);
		alarmRingLabel.setText(R.string.set_alarm_ring);
		tirePairButton.setText(R.string.set_tire_pair);
		simulateButton.setText(R.string.set_simulate);
		buyButton.setText(R.string.set_purchase);
		setupButton.setText(R.string.set_setup);
		resetButton.setText(R.string.set_reset);
		bluetoothButton.setText(R.string.set_bluetooth);
		
		//俄语环境下调整压力单位按钮的内边距
		AppSettings sets = AppSettings.getInstance(this);
		// This check depends on pressureUnitIndex, which refreshSettingValues set above. In a
		// Russian locale with unit 1 the right padding is 100 dp; every other case uses 80 dp,
		// converted to pixels.
		if(sets.isRussianLocale(this)){
			if(pressureUnitIndex==1){
				pressureUnitButton.setPadding(0, 0, DisplayUtils.dpToPx(this, 100.0F),0);
			}
			else
				pressureUnitButton.setPadding(0, 0, DisplayUtils.dpToPx(this, 80.0F),0);
		}
		else
			pressureUnitButton.setPadding(0, 0, DisplayUtils.dpToPx(this, 80.0F),0);
	}

	/* *
	 * 将要停止 保存数据
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume. Unregistering a receiver that was never
		// registered would throw.
		unregisterReceiver(connectionReceiver);
		MobclickAgent.onPause(this);
		// Switch flags are saved on every pause, so toggles survive leaving the screen by any
		// route.
		saveSettings();
		AppSettings.getInstance().setActivityFlag(9);
	}

	/* *
	 * 销毁时 释放资源
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseResources();
	}

	/* *
	 * system回退处理
	 */
	@Override
	public void onBackPressed() {
		
		// Chooses the destination by connection state. This activity is not finished here.
		if(bluetoothManager.isConnected()){
			startMainActivity();
		}
		else{
			startBluetoothDisconnectActivity();
		}
	}

	/* *
	 * 返回到主页面
	 */
	final void startMainActivity() {

		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}
	/* *
	 * 跳转到蓝牙断开页面
	 */
	final void startBluetoothDisconnectActivity() {

		Intent intent = new Intent(this, BluetoothDisConnectActivity.class);
		startActivity(intent);
	}

	// 初始化数据
	final void initData() {
		refreshSettingValues();
	}

	// The title tells whether the receiver is connected.
	final void showConnected() {
		setTitleText(R.string.title_setting);
	}

	final void showDisconnected() {
		setTitleText(R.string.blue_noconnect);
	}

	/**
	 * Shows the connection state in the title: the normal settings title when connected, and the
	 * not-connected text otherwise.
	 */
	final void refreshConnectionState() {
		if (bluetoothManager.isConnected())
			showConnected();
		else
			showDisconnected();
	}

	// 保存开关设置
	final void saveSettings() {
		settingsManager.setAlarmRingEnabled(ringEnabled);
		settingsManager.setTempReport(reportEnabled);
	}

	// 释放资源
	final void releaseResources() {
		// Removing any pending readSettingTask stops it from redrawing views after the activity is
		// gone.
		dialogManager.dismissAll();
		handler.removeCallbacks(readSettingTask);
	}

	// 刷新设置信息显示值
	final void refreshSettingValues() {

		// 显示车胎单位值
		pressureUnitIndex = settingsManager.getPressureUnit();// 获取车胎单位索引值
		// Index 0 is bar, 2 is psi and 1 is kfg. Any other index leaves the previous text in
		// place.
		if (pressureUnitIndex == 0)
			pressureUnitValue.setText(R.string.set_unit_bar);
		else if (pressureUnitIndex == 2)
			pressureUnitValue.setText(R.string.set_unit_psi);
		else if (pressureUnitIndex == 1)
			pressureUnitValue.setText(R.string.set_unit_kfg);
		// 显示推荐压力值
		recommendPressureValue.setText("");
		// The recommended pressure is read per unit, using the current unit index. In psi it shows
		// as a whole number, so 35.0 displays "35". Other units keep the decimal, so 2.4 displays
		// "2.4".
		recommendPressure = settingsManager
				.getRecommendPressure(pressureUnitIndex);
		if (recommendPressure != -1) {
			if (pressureUnitIndex == 2)
				recommendPressureValue.setText(((int) recommendPressure)+ "");
			else
				recommendPressureValue.setText(recommendPressure+ "");
		}
		Log.i("recommendPressureShow", recommendPressure+"");
		// 显示单位温度值
		tempUnitIndex = settingsManager.getTemperatureUnit();
		// Index 0 shows Celsius; any other index shows Fahrenheit.
		if (tempUnitIndex == 0)
			tempUnitValue.setText(R.string.all_celcius);
		else
			tempUnitValue.setText(R.string.all_fahrenheit);
		// 显示温度上限
		tempUpLimit = settingsManager.getTemperatureUplimit();
		// Cleared first, so a stored -1 leaves the label blank. Otherwise the value is truncated,
		// so 68.0 shows "68".
		tempUpLimitValue.setText("");
		if (tempUpLimit != -1)
			tempUpLimitValue.setText(((int) tempUpLimit) + "");
	}

	/* *
	 * 用户数据返回时，显示其状态
	 */
	@Override
	public final void onReceiveMessage(XReceiveMessage message) {
		Log.i("Setting", "dataReceive\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
		super.onReceiveMessage(message);
		if(message!=null){	
			// Only the read_setting.success action triggers a redraw. It is posted to the handler
			// rather than run inline.
			if (message.getAction().equals("com.velrotro.tpms.read_setting.success")) {
				
				handler.post(readSettingTask);
				Log.i("readSetting", "readSetting");
			}
		}
	}
	/**
	 * A single shared instance, so releaseResources removes the same Runnable that
	 * onReceiveMessage posts.
	 */
	Runnable readSettingTask = new SettingDelayedRefresh(this);

	@Override
	public final void disableButtons() {
		// 设置所有按钮的反显状态
		pressureUnitButton.setScrolling(false,0);
		pressureRecommendButton.setScrolling(false,0);
		tempUnitButton.setScrolling(false,0);
		tempUpLimitButton.setScrolling(false,0);
		tirePairButton.setScrolling(false,0);
		simulateButton.setScrolling(false,0);
		buyButton.setScrolling(false,0);
		setupButton.setScrolling(false,0);
		resetButton.setScrolling(false,0);
		bluetoothButton.setScrolling(false,0);
		sensorTypeButton.setScrolling(false, 0);
		// 记录界面位置，防止混乱
		scrollY = containerScrollView.getScrollY();
		containerScrollView.scrollTo(0, scrollY);
	}

	@Override
	public final void disableButtonsDelayed() {

		disableButtons();
		// A new Handler schedules SettingHideTask 1000 ms later. Because this is not the handler
		// field, releaseResources does not cancel it.
		new Handler().postDelayed(new SettingHideTask(this), 1000L);
	}

	/**
	 * Restarts scrolling on the same eleven buttons and returns the list to the offset saved by
	 * disableButtons.
	 */
	public final void enableButtons() {

		// 更改正常的显示状态
		pressureUnitButton.setScrolling(true,1);
		pressureRecommendButton.setScrolling(true,1);
		tempUnitButton.setScrolling(true,1);
		tempUpLimitButton.setScrolling(true,1);
		tirePairButton.setScrolling(true,1);
		setupButton.setScrolling(true,1);
		resetButton.setScrolling(true,1);
		bluetoothButton.setScrolling(true,1);
		sensorTypeButton.setScrolling(true,1);
		buyButton.setScrolling(true, 1);
		simulateButton.setScrolling(true, 1);
		// 界面位置在不使能按钮之前
		containerScrollView.scrollTo(0, scrollY);
	}
}
