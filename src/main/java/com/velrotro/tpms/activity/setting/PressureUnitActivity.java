/*
 * Lets the user choose the pressure unit (bar, kgf or psi) from three rows with check boxes.
 * onResume loads the stored unit code, marks the matching box and registers this activity for
 * console reports. The current code sits in unitType, and saveUnit writes it back to AppSettings
 * when Back is pressed. One shared click listener serves all three rows.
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

public class PressureUnitActivity extends BaseActivity {

	private RelativeLayout psiLayout, barLayout,kfgLayout;
	CheckBox psiCheckBox, barCheckBox,kfgCheckBox;
	private TextView pressureUnitText, specialUnitText;

	/**
	 * Unit code: 0 bar, 1 kgf, 2 psi. It is loaded in onResume and persisted by saveUnit.
	 */
	int unitType;

	boolean barSelected = false;
	boolean psiSelected = false;
	boolean kfgSelected = false;

	AppSettings settingManager;

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Saving runs after the superclass back handling, storing whatever unitType holds at that
		// moment.
		saveUnit();
	}

	final void saveUnit() {
		settingManager.setPressureUnit(unitType);
	}

	/**
	 * Created with the activity, before onCreate attaches it to the rows.
	 */
	private View.OnClickListener clickListener = new PressureUnitSelectListener(PressureUnitActivity.this);
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_pressure_unit);
		settingManager = AppSettings.getInstance(this);

		setBackListener(new PressureUnitBackClick( PressureUnitActivity.this));
		initTitleBar();

		barCheckBox = (CheckBox) findViewById(R.id.unit_cb_bar);
		psiCheckBox = (CheckBox) findViewById(R.id.unit_cb_psi);
		kfgCheckBox=(CheckBox)findViewById(R.id.unit_cb_kfg);
		barLayout = (RelativeLayout) findViewById(R.id.unit_layout_bar);
		psiLayout = (RelativeLayout) findViewById(R.id.unit_layout_psi);
		kfgLayout=(RelativeLayout) findViewById(R.id.unit_layout_kfg);
		pressureUnitText = (TextView) findViewById(R.id.tv_pressure_unit);
		specialUnitText = (TextView) findViewById(R.id.tv_special_unit);

		barLayout.setOnClickListener(clickListener);
		psiLayout.setOnClickListener(clickListener);
		kfgLayout.setOnClickListener(clickListener);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		AppSettings.getInstance();
		AppSettings.setActivityFlag(7);
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity to receive reports from the console while it is in the
		// foreground.
		MyApplication.getConsole().setReportListener(this);
		unitType = settingManager.getPressureUnit();
		// 0: bar, 2: psi, 1: kgf
		if (unitType == 0) {
			barCheckBox.setButtonDrawable(R.drawable.gou);
			barSelected = true;
		} else if (unitType == 2) {
			psiCheckBox.setButtonDrawable(R.drawable.gou);
			psiSelected = true;
		} else if (unitType == 1) {
			kfgCheckBox.setButtonDrawable(R.drawable.gou);
			kfgSelected = true;
		}
		// Replaces the PressureUnitBackClick installed in onCreate with a
		// PressureUnitBackListener.
		setBackListener(new PressureUnitBackListener(PressureUnitActivity.this));

		pressureUnitText.setText(R.string.set_pressure_unit);
		MobclickAgent.onResume(this);
	}

}
