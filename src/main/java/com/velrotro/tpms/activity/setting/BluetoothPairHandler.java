/*
 * Turns pairing progress messages for BluetoothPairActivity into UI and state changes: a result
 * dialog, a pressure dialog, a saved tire position with a restarted timeout, a delayed exit or an
 * overtime toast. It reads and writes the activity's fields (multiReadReady, currentIndex,
 * timeoutTask, firstRead) and the static currentTireInfo, so these must hold the right values
 * before a message is posted. The click listeners and threads it creates get this handler and
 * reach the activity through its activity field.
 */
package com.velrotro.tpms.activity.setting;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.velrotro.tpms.R;

import java.util.List;

final class BluetoothPairHandler extends Handler {
	final BluetoothPairActivity activity;
	
	BluetoothPairHandler(BluetoothPairActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what){
		    case BluetoothPairActivity.MSG_BOND_SUCCESS:
		        // The dialog's button list is used by position: index 1 gets the success action
		        // and index 0 the retry action.
		        List<Button> buttons = activity.dialogManager.show2BtnImageDialog(activity);
		        buttons.get(1).setOnClickListener(new PairSuccessClick(this));
		        buttons.get(0).setOnClickListener(new PairRetryClick(this));
		        break;
		    case BluetoothPairActivity.MSG_SINGLE: 
		    	if (activity.multiReadReady) {
		    		activity.readingToPlace=true;
	    			float tirePressure = BluetoothPairActivity.currentTireInfo.getPressure();
	    			// Displayed pressure is capped at 99. For example, 102.5 is shown as 99, while
	    			// 99.9 passes through unchanged.
	    			if(tirePressure>=100)
	    				tirePressure=99;
	       			activity.showPressureDialog(activity,tirePressure,BluetoothPairActivity.currentTireInfo.getPressureUnit());
	       			Log.i("pipei", "单条tirePressure="+tirePressure);
		    	}
		        break;
		    case BluetoothPairActivity.MSG_MULTI:
		        if (activity.multiReadReady) {
		        	// Only positions up to 4 are stored. A higher index returns at once, which
		        	// also skips super.handleMessage below.
		        	if (activity.currentIndex <=4) {
		        		Log.i("dataReceive", "multiplePosition " + activity.currentIndex);
		        		BluetoothPairActivity.currentTireInfo.setPosition(activity.currentIndex);
		        		activity.tireDataStore.saveTire(BluetoothPairActivity.currentTireInfo);
		        		activity.updateTireInfo(BluetoothPairActivity.currentTireInfo);
		        		activity.tireListener.selectTire(activity.currentIndex);//刷新界面，点亮轮胎
		        		if (activity.timeoutTask != null) { 
		        			activity.timeoutTask = null;
		        		}
		        		// Each stored tire gets a new timeout task. The running timer is cancelled
		        		// before the new task is scheduled, so the timeout counts pollInterval
		        		// from the latest stored reading.
		        		activity.timeoutTask = new PairTimeoutTask(activity);
		        		activity.cancelTimer();
		        		activity.scheduleTimer(activity.timeoutTask, activity.pollInterval);
		        	} else {
		        		return;
		        	}
		        }
		        break;
		    case BluetoothPairActivity.MSG_SAME_ONE:
		    	activity.cancelTimer();
		        activity.exitPairing();
		        new PairWaitThread(this).start();
		        break;
		    case BluetoothPairActivity.MSG_PAIR_FINISH:
		        new PairExitThread(this).start();//延时后结束掉本Activity
		        break;
		    case BluetoothPairActivity.MSG_TIMEOUT:
		    	BluetoothPairActivity.showPairFailedDialog(activity);
		    	break;
		    case BluetoothPairActivity.MSG_OVERTIME:
			    Log.i("overtime","overtime");
		    	// The overtime toast and the cleared tire selection happen only while firstRead is
		    	// set.
		    	if (activity.firstRead){
		    		Toast.makeText(activity, R.string.tips_overtime,Toast.LENGTH_LONG).show();
			    	activity.tireListener.clearSelection();
		    	}
		    	break;
		}
		super.handleMessage(msg);
	}
}
