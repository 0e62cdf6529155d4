/*
 * Starts the video screen with a "play_video" extra of 1, 2 or 3 for the leak, pressure and
 * temperature buttons, then finishes this screen.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.velrotro.tpms.R;

final class SimulationModeClick implements View.OnClickListener {
	final SimulationExperienceActivity activity;
	
	SimulationModeClick(SimulationExperienceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, SimulationVideoActivity.class);
		
		// An id not listed here still starts the video screen, but without a "play_video" extra.
		switch (view.getId()) {
		    case R.id.btn_simulation_leak:
			    Log.i("mode", "leak=1");
		    	intent.putExtra("play_video", 1);
		    	break;
		    case R.id.btn_simulation_pressure:
		    	intent.putExtra("play_video", 2);
		    	Log.i("mode", "pressure=2");
		    	break;
		    case R.id.btn_simulation_temper:
		    	intent.putExtra("play_video", 3);
		    	Log.i("mode", "temper=3");
		    	break;
		}
		activity.startActivity(intent);//打开一个新的页面来播放
		activity.finish();//关闭当前页面
	}
}
