/*
 * Click listener for the main screen's four tire tiles. While connected, it opens DetailActivity
 * with the tire number. It adds an alarm flag when that tire is in the abnormal list.
 */
package com.velrotro.tpms.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.velrotro.tpms.R;
import com.velrotro.tpms.activity.detail.DetailActivity;

final class MainItemClickListener implements View.OnClickListener{
	final MainActivity activity;
	MainItemClickListener(MainActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public final void onClick(View v) {
		// While disconnected, a tap does nothing.
		if (activity.bluetoothManager.isConnected()) {
			Intent intent = new Intent(activity, DetailActivity.class);
			
			// The tiles map to tire numbers out of order: item1 gives 1, item2 gives 4, item3
			// gives 2 and item4 gives 3. For example, tapping item2 sends tire 4 and sets isalarm
			// only if abnormalIds contains 4.
			switch (v.getId()) {
			case R.id.main_layout_item1:
				intent.putExtra("tire", 1);
				if (activity.abnormalIds.contains(1)) {
        			intent.putExtra("isalarm", true);
				}
				
				break;
			case R.id.main_layout_item2:
				intent.putExtra("tire", 4);
				if (activity.abnormalIds.contains(4)) {
        			intent.putExtra("isalarm", true);
				}
				
				break;
			case R.id.main_layout_item3:
				intent.putExtra("tire", 2);
				if (activity.abnormalIds.contains(2)) {
        			intent.putExtra("isalarm", true);
				}
				
				break;
			case R.id.main_layout_item4:
				intent.putExtra("tire", 3);
				if (activity.abnormalIds.contains(3)) {
        			intent.putExtra("isalarm", true);
				}
				
				break;
			// Any other id still opens DetailActivity, but without a tire extra.
			default:
				break;
			}
			Log.e("主界面发生跳转", "--------------------->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>-----------------------");
			activity.startActivity(intent);
		}
		
	}
	
}
