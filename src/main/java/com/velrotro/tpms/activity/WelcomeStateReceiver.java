package com.velrotro.tpms.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Decides whether the welcome screen waits or leaves, based on adapter and connection broadcasts.
 */
final class WelcomeStateReceiver extends BroadcastReceiver {
	final WelcomeActivity welcome;
	WelcomeStateReceiver(WelcomeActivity welcome) {
		this.welcome=welcome;
	}
	@Override
    public void onReceive(Context context, Intent intent) {
    	String action=intent.getAction();
    	if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
    			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
    			// Turning on or off is only a step; the screen waits for the state it ends in.
    			if (state == BluetoothAdapter.STATE_TURNING_ON || state == BluetoothAdapter.STATE_TURNING_OFF) {
    				return;
    			}
    			// Adapter on: leave if already connected or if no address is saved, otherwise try the
    			// saved addresses while the timer runs. Any other adapter state also leaves.
    			if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
							if (!welcome.connector.isConnected()) {
								if (welcome.deviceAddresses.size()==0) {
									welcome.notifyJump();
								}else{
									welcome.onConnectFailed();
									
								}
							}else {
								welcome.notifyJump();
							}
						}else {
							welcome.notifyJump();
						}
    	}else {
    		// This is the app's own connection broadcast. "connection" is true on success.
    		boolean connection=intent.getBooleanExtra("connection", false);
    		if (connection) {
    			//可用于连接
    			welcome.device=intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    			welcome.connected=true;
    			welcome.startConnectTimer();
    			Log.e("连接结果", "成功！");
    		} else {
				// A failure is acted on only after an earlier success, so repeated failures
				// restart the timer once.
				if (welcome.connected) {
					welcome.startConnectTimer();
					welcome.connected=false;
					Log.e("连接结果", "失败！");
				}
			}
		}
    }
 }
