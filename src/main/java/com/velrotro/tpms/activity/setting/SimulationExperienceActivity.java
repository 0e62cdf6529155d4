/*
 * Shows the simulation screen with buttons for slow leak, high pressure and high temperature, all
 * sharing one SimulationModeClick listener. onCreate chooses the background from the stored sensor
 * type, and onResume sets the button texts. The system back key opens SettingActivity and finishes
 * this screen.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.tpms.R;
import com.velrotro.tpms.activity.BaseActivity;
import com.velrotro.tpms.storage.AppSettings;

public class SimulationExperienceActivity extends BaseActivity {

	// 声明按钮
	private Button leakButton;
	private Button pressureButton;
	private Button temperButton;
	private String sensorType;
	private RelativeLayout simulationLayout;

	/* *
	 * 模拟按钮点击监听
	 */
	private View.OnClickListener buttonClickListener = new SimulationModeClick(this);

	/* *
	 * 调用创建时加载视图
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The sensor type is read once, in onCreate. A value other than "neizhi" or "waizhi"
		// leaves the layout's own background.
		AppSettings setting = AppSettings.getInstance();
		sensorType=setting.getSensorType();		
		// Display views
		setContentView(R.layout.set_simulation_experience);
		setBackListener(new SimulationReturnClick(this));
		initTitleBar();
		simulationLayout = (RelativeLayout) findViewById(R.id.simulation_experience_layout);
		// 根据传感器类型设置背景
		if ("neizhi".equals(sensorType))
			setBackgroundImage(R.drawable.tpms_simulation_in_bg);
		else if("waizhi".equals(sensorType))
			setBackgroundImage(R.drawable.tpms_simulation_bg);

		// 寻找按钮
		leakButton = (Button) findViewById(R.id.btn_simulation_leak);
		pressureButton = (Button) findViewById(R.id.btn_simulation_pressure);
		temperButton = (Button) findViewById(R.id.btn_simulation_temper);
		// 设置点击事件
		leakButton.setOnClickListener(buttonClickListener);
		pressureButton.setOnClickListener(buttonClickListener);
		temperButton.setOnClickListener(buttonClickListener);
	}

	/* *
	 * 回到前台 显示按钮标题
	 */
	@Override
	protected void onResume() {

		super.onResume();
		
		// Replaces the back listener from onCreate with SimulationBackClick on every resume.
		setBackListener(new SimulationBackClick(this));
		leakButton.setText(R.string.alarm_leak_slow);
		pressureButton.setText(R.string.alarm_pressure_high);
		temperButton.setText(R.string.alarm_tem_high);
		MobclickAgent.onResume(this);
	}

	/* *
	 * 将要停止
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		AppSettings.getInstance().setActivityFlag(10);
	}

	/* *
	 * Back button
	 */
	@Override
	public void onBackPressed() {
		// 回到设置页面
		Intent intent = new Intent(this, SettingActivity.class);
		// Starts the settings screen explicitly and then finishes this one instead of relying on
		// the default back behaviour.
		startActivity(intent);
		finish();
	}
}
