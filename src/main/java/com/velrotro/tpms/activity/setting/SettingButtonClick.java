/*
 * Handles clicks on the settings screen's buttons, branching on the clicked view's id. The ring
 * and report toggles flip a flag on SettingActivity, swap the button's on/off background and
 * persist the new value through its settings manager. The sensor-type button instead re-reads the
 * stored value each time. Other ids open another screen, show a reset dialog chosen by connection
 * state, or open a shop page in a browser. The activity's fields are read and written directly by
 * this listener.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.velrotro.tpms.R;
import com.velrotro.tpms.bluetooth.activity.BluetoothActivity;
import com.velrotro.tpms.storage.AppSettings;

import java.util.List;

final class SettingButtonClick implements View.OnClickListener {
	final SettingActivity activity;
	
	SettingButtonClick(SettingActivity activity) {
		this.activity = activity;
	}

  @Override
  public final void onClick(View v) {
      Intent intent;
      switch (v.getId()) {
          case R.id.set_btn_ring:
              // Each toggle starts from the in-memory flag, not from storage, so the flag alone
              // decides the new state. For example, true becomes false and the off drawable is
              // shown.
              if (activity.ringEnabled) {
                  activity.ringButton.setBackgroundResource(R.drawable.setting_off);
                  activity.ringEnabled = false;
              } else {
                  activity.ringButton.setBackgroundResource(R.drawable.setting_on);
                  activity.ringEnabled = true;
              }
              // Saves the value just set, so storage follows what the button now shows.
              activity.settingsManager.setAlarmRingEnabled(activity.ringEnabled);
              break;
              
          case R.id.set_btn_report:
              if (activity.reportEnabled) {
                  activity.reportButton.setBackgroundResource(R.drawable.setting_off);
                  activity.reportEnabled = false;
              } else {
                  activity.reportButton.setBackgroundResource(R.drawable.setting_on);
                  activity.reportEnabled = true;
              }
              // The report toggle is persisted through setTempReport, separate from
              // setAlarmRingEnabled used by the ring toggle.
              activity.settingsManager.setTempReport(activity.reportEnabled);
              break;

          // Any stored value other than "neizhi" switches to "neizhi". The button text is set to
          // the resource for the other choice: switching to "waizhi" shows set_chooseneizhi.
          case R.id.set_btn_waizhi://内置外置
            	activity.sensorType = activity.settingsManager.getSensorType();
            	if (activity.sensorType.equals("neizhi")) {
            		activity.settingsManager.setSensorType("waizhi");
            		activity.sensorTypeButton.setText(R.string.set_chooseneizhi);
            	} else {
            		activity.settingsManager.setSensorType("neizhi");
            		activity.sensorTypeButton.setText(R.string.set_choosewaizhi);
            	}
            	break;
            	
          case R.id.layout_languages:
              intent = new Intent(activity, LanguageActivity.class);
              activity.startActivity(intent);
              break;
              
          case R.id.set_btn_reset:
        	  // Without a connection, only a one-button notice is shown. Its text size is 11.5 for
        	  // the Russian locale and 13 otherwise.
        	  if(!activity.bluetoothManager.isConnected()){
        		  Button button = activity.dialogManager.show1BtnDialog(activity);
        		  button.setOnClickListener(new ResetButtonClick(this));
        		  if(AppSettings.getInstance(activity).isRussianLocale(activity)){
        			  button.setTextSize(11.5f);
        		  }else{
        			  button.setTextSize(13f); 
        		  }
        	  }
        	  else{
        	      // With a connection, a yes/no dialog is shown. Button index 0 is yes and resets
        	      // the settings; index 1 is no and only closes the dialog.
        	      List<Button> buttons = activity.dialogManager.show2BtnDialogRes(activity, R.string.tips_reset, R.string.all_yes, R.string.all_no);
        	      buttons.get(0).setOnClickListener(new ResetConfirmClick(this));
        	      buttons.get(1).setOnClickListener(new ResetCancelClick(this));
        	  }
              break;
              
          case R.id.set_btn_bluetooth:
              intent = new Intent(activity, BluetoothActivity.class);
              activity.startActivity(intent);
              break;
              
          case R.id.set_btn_buy:
              //云购买
        	  Uri uri = Uri.parse("");
        	  // The sensor type is refreshed from storage here as well, so the page always matches
        	  // the stored type rather than the last value seen by this screen.
        	  activity.sensorType = activity.settingsManager.getSensorType();
        	  int siteType = activity.settingsManager.getAppLanguage();
        	  // When getAppLanguage returns 1, the sensor type selects one of two pages. Any other
        	  // value opens a single third page, whatever the sensor type.
        	  if (siteType == 1) {
        		  if (activity.sensorType.equals("neizhi")) {
        			  uri = Uri.parse("http://www.tpms-shop.example/AndroidTPMS/phone/chs");
        			  intent = new Intent(Intent.ACTION_VIEW, uri);
              		  activity.startActivity(intent);
              	  } else { //外置
              		  uri = Uri.parse("http://www.tpms-shop.example/AndroidTPMS-DIY/phone/chs");
              		  intent = new Intent(Intent.ACTION_VIEW, uri);
              		  activity.startActivity(intent);
              	  }
              }
              else {
            	  uri = Uri.parse("http://hk.tpms-shop.example/products_list.php?type_id=46");
            	  intent = new Intent(Intent.ACTION_VIEW, uri);
	              activity.startActivity(intent);
              }
              break;
              
          case R.id.set_btn_setup:
              //操作指导按钮点击
              intent = new Intent(activity, InstallationGuideActivity.class);
              activity.startActivity(intent);
              break;
              
          case R.id.set_btn_simulate:
              intent = new Intent(activity, SimulationExperienceActivity.class);
              activity.startActivity(intent);
              break;
      }
  }

 
}
