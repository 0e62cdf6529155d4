/*
 * One click listener for the disconnect screen's three buttons, chosen by view id. Setup opens the
 * installation guide, buy opens a web page through ACTION_VIEW, and experience opens
 * BluetoothActivity. Any other id does nothing.
 */
package com.velrotro.tpms.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velrotro.tpms.R;
import com.velrotro.tpms.activity.setting.InstallationGuideActivity;
import com.velrotro.tpms.bluetooth.activity.BluetoothActivity;

final class DisconnectClickListener implements View.OnClickListener{
	final BluetoothDisConnectActivity activity;
	DisconnectClickListener(BluetoothDisConnectActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_disconnect_setup:{
				Intent intent = new Intent(activity, InstallationGuideActivity.class);
				activity.startActivity(intent);
				break;
			}
			case R.id.btn_disconnect_buy:{
				Uri uri = Uri.parse("");
				
				// The sensor type is read again on each click and stored on the activity before
				// the language check uses it.
				activity.sensorType = activity.sensorPrefs.getSensorType();
				// App language 1 picks one of two pages by whether the sensor type is "neizhi".
				// Any other language gets a single page; for example, language 2 always opens that
				// page whatever the sensor type.
				if(activity.sensorPrefs.getAppLanguage() == 1){
					// equals is called on the stored type, so the type must not be null when
					// language 1 is set.
					if( activity.sensorType.equals("neizhi") )
						uri = Uri.parse("http://www.tpms-vendor.example/AndroidTPMS/phone/chs");
					else
						uri = Uri.parse("http://www.tpms-vendor.example/AndroidTPMS-DIY/phone/chs");
				}
				else{
					uri = Uri.parse("http://www.tpms-vendor-hk.example/products_list.php?type_id=46");
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
				break;
			}
			case R.id.btn_disconnect_experience:{
				Intent intent = new Intent(activity, BluetoothActivity.class);
				activity.startActivity(intent);
				break;
			}
		}
		
	}
}
