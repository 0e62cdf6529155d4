/*
 * Lets the user pick the temperature upper limit on a wheel. onCreate reads the stored unit index
 * and limit, and fills the wheel with either a 50 to 90 numeric range or the AppSettings Celsius
 * map. It then selects the current value and attaches TemperUpLimitWheelListener to react to
 * changes. onResume makes this screen the console's report listener.
 */
package com.velrotro.tpms.activity.setting;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.tpms.R;
import com.velrotro.tpms.activity.BaseActivity;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.storage.AppSettings;

import wheelview.NumericWheelAdapter;
import wheelview.WheelView;

public class TemperUpLimitActivity extends BaseActivity {

	/* 滚轮控件 */
	WheelView uplimitWheelView;
	/* 设置数据管理类 */
	AppSettings settingsManager;
	/* 保存当前温度上限显示 */
	float tempUpLimit;

	/* *
	 * create the temperature uplimit activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Display views
		setContentView(R.layout.set_temper_uplimit);
		// Set title
		setTitleText(R.string.title_pressure_up);
		setBackListener(new TemperUpLimitBackClick(this));
		initTitleBar();
		// 获取设置数据
		
		settingsManager = AppSettings.getInstance(this);
		// 获取单位设置
		int unitIndex = settingsManager.getTemperatureUnit();
		// 获取当前温度上限
		float uplimit = settingsManager.getTemperatureUplimit();
		// 滚轮控件
		uplimitWheelView = (WheelView) findViewById(R.id.uplimit_wheelview);
		uplimitWheelView.resetItems();
		// A value of 0 here means no usable limit: a stored -1, or any value below 1 after
		// truncation, leads to the fallback branch.
		int defaultUplimit = 0;// 温度上限默认值
		if (uplimit != -1)
			defaultUplimit = (int) uplimit;
		// 判断单位初始化滚轮
		if (unitIndex == 0
				&& defaultUplimit != 0) {
			uplimitWheelView.setAdapter(new NumericWheelAdapter(50, 90, "", false,
					false));
			uplimitWheelView.setCurrentItem(defaultUplimit - 50);
		} else if (unitIndex == 1
				&& defaultUplimit != 0) {
			// With unit 1 the stored value goes through convertFahrenheitToCelsius and has 50
			// subtracted to pick an item in the map-backed adapter.
			uplimitWheelView.setAdapter(new NumericWheelAdapter(AppSettings
					.getInstance().getCelsiusMap()));
			uplimitWheelView.setCurrentItem(AppSettings.getInstance()
					.convertFahrenheitToCelsius(defaultUplimit) - 50);
		} else {
			// Fallback: the same 50 to 90 range with the first item, 50, selected.
			uplimitWheelView.setAdapter(new NumericWheelAdapter(50, 90, "", false,
					false));
			uplimitWheelView.setCurrentItem(0);
		}
		// Redraws the wheel after the adapter and selection are set. The listener is added
		// afterwards, so it sees only the user's changes from here on.
		uplimitWheelView.refreshWheel();
		uplimitWheelView.addChangingListener(new TemperUpLimitWheelListener(this));
	}

	/* *
	 * 回到前台监听数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume, so console reports reach whichever settings screen is in
		// front.
		MyApplication.getConsole().setReportListener(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		AppSettings.getInstance().setActivityFlag(13);
	}
}
