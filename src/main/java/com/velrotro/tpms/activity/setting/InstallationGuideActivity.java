/*
 * Shows the installation guide with two buttons and a background chosen by sensor mount type. The
 * mount type is read once in onCreate, while the layout is inflated and bound again on each
 * onResume. "neizhi" and "waizhi" pick different backgrounds; any other value keeps the layout's
 * own. Both buttons share one click listener.
 */
package com.velrotro.tpms.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.tpms.R;
import com.velrotro.tpms.activity.BaseActivity;
import com.velrotro.tpms.storage.AppSettings;

public class InstallationGuideActivity extends BaseActivity {
	private String mountType;
	private Button matchButton;
	private Button setupButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSettings settingHelper = AppSettings.getInstance(this);
		mountType = settingHelper.getSensorType();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		AppSettings.getInstance();
		AppSettings.setActivityFlag(4);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because the content view is set here, every resume rebuilds the layout, and its views
		// must be found and wired again below.
		setContentView(R.layout.set_installation_guide);
		
		setBackListener(new InstallationGuideDismissListener(this));
		initTitleBar();
		
		if ("neizhi".equals(mountType)) {
			setBackgroundImage(R.drawable.tpms_installation_bg1);
		} else if ("waizhi".equals(mountType)) {
			setBackgroundImage(R.drawable.tpms_installation_bg);
		}

		matchButton = (Button) findViewById(R.id.btn_match);
		setupButton = (Button) findViewById(R.id.btn_setup_hardware);
		// clickListener is a field initialized at construction, so it is already set here despite
		// being declared further down.
		matchButton.setOnClickListener(clickListener);
		setupButton.setOnClickListener(clickListener);

		setBackListener(new InstallationGuideCloseListener(this));

		matchButton.setText(R.string.set_matching);
		setupButton.setText(R.string.set_setup_hardware);
		MobclickAgent.onResume(this);
	}
	
	private View.OnClickListener clickListener = new InstallationGuideNavListener(this);

}
