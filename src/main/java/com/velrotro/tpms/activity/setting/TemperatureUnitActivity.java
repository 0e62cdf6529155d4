/*
 * Lets the user choose Celsius or Fahrenheit. onCreate marks the box for the stored unit index
 * with the gou drawable and sets the two checked flags. Both rows share one
 * TemperatureUnitSelectClick listener. The system back key saves tempUnitIndex through
 * saveTempUnit after the base back handling.
 */
package com.velrotro.tpms.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.tpms.R;
import com.velrotro.tpms.activity.BaseActivity;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.storage.AppSettings;

public class TemperatureUnitActivity extends BaseActivity {

	CheckBox celsiusCheckBox;// 声明选择框
	CheckBox fahrenheitCheckBox;

	boolean celsiusChecked;
	boolean fahrenheitChecked;

	// 声明温度单位单元布局
	private RelativeLayout celsiusLayout;
	private RelativeLayout fahrenheitLayout;
	/**
	 * Index 0 is Celsius and 1 is Fahrenheit. saveTempUnit writes this value back as it stands.
	 */
	int tempUnitIndex;// 声明存储的温度单位索引

	// 声明温度单位标签
	private TextView tempUnitLabel;

	// 声明温度设置管理类成员
	AppSettings settingsManager;

	private View.OnClickListener unitClickListener = new TemperatureUnitSelectClick(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Display views
		setContentView(R.layout.set_temp_unit);
		// Get settings managers
		settingsManager = AppSettings.getInstance(this);
		// Display back button
		setBackListener(new TemperatureUnitReturnClick(this));
		// Initialize view positions
		initTitleBar();
		
		// Get app views
		celsiusCheckBox = (CheckBox) findViewById(R.id.checkBoxC);
		fahrenheitCheckBox = (CheckBox) findViewById(R.id.checkBoxF);

		celsiusLayout = (RelativeLayout) findViewById(R.id.layoutC);
		fahrenheitLayout = (RelativeLayout) findViewById(R.id.layoutF);
		tempUnitLabel = (TextView) findViewById(R.id.tv_temper_unit);

		// 设置点击事件
		celsiusLayout.setOnClickListener(unitClickListener);
		fahrenheitLayout.setOnClickListener(unitClickListener);

		tempUnitIndex = settingsManager.getTemperatureUnit();// 根据数值更新初始选中状态
		// An index other than 0 or 1 leaves both boxes with their layout drawable and both flags
		// false.
		if (tempUnitIndex == 0) {
			celsiusCheckBox.setButtonDrawable(R.drawable.gou);
			celsiusChecked = true;
			fahrenheitChecked = false;
		} else if (tempUnitIndex == 1) {
			fahrenheitCheckBox.setButtonDrawable(R.drawable.gou);
			celsiusChecked = false;
			fahrenheitChecked = true;
		}
	}

	/* *
	 * 保存选择的新单位
	 */
	/* package */final void saveTempUnit() {

		// Writes whatever index the field holds when it is called. Nothing is checked here.
		settingsManager.setTemperatureUnit(tempUnitIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.getConsole().setReportListener(this);
		// Replaces the back listener from onCreate with TemperatureUnitBackClick on every resume.
		setBackListener(new TemperatureUnitBackClick(this));
		tempUnitLabel.setText(R.string.set_temp_unit);
		MobclickAgent.onResume(this);
	}

	/* *
	 * 即将停止
	 */

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
		AppSettings.getInstance().setActivityFlag(12);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the base back handling, so the chosen unit is stored as the screen closes.
		saveTempUnit();
	}
}
