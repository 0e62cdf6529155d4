package com.velrotro.tpms.activity;

import com.velrotro.tpms.control.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends the screens' requests to the receiver through the application's TyreCommander and polls
 * the tyre info while started. There is one per application, so a poll started on one screen is
 * stopped on another.
 */
public final class ReceiverHelper {

	private static ReceiverHelper instance;
	private final MyApplication app;
	private Timer pollTimer;
	/**
	 * True from enterPairMode until exitPairMode.
	 */
	private boolean pairing;

	private ReceiverHelper(MyApplication app) {
		this.app = app;
	}

	static ReceiverHelper getInstance(MyApplication app) {
		// A new instance is made when the application object differs, so a helper bound to an
		// earlier application is not returned.
		if (instance == null || instance.app != app) {
			instance = new ReceiverHelper(app);
		}
		return instance;
	}

	/**
	 * Asks for the tyre info every 500 ms until stop.
	 */
	public final void start() {
		// Stops any running poll first so repeated start calls never leave two timers polling.
		stop();
		pollTimer = new Timer();
		// First request at once (delay 0), then every 500 ms, on the Timer's thread.
		pollTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				app.getDataService().requestTyreInfo();
			}
		}, 0, 500);
	}

	public final void stop() {
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
	}

	public final void release() {
		stop();
		// Clears the flag only; no exitBond is sent to the receiver.
		pairing = false;
	}

	public final void sendSettings() {
		app.getDataService().sendSetting();
	}

	public final void sendReadSettings() {
		app.getDataService().checkSetting();
	}

	public final void sendPosition(int position) {
		app.getDataService().requestTyreStatus(position);
	}

	public final void enterPairMode() {
		pairing = true;
		app.getDataService().bond();
	}

	public final void exitPairMode() {
		pairing = false;
		app.getDataService().exitBond();
	}

	public final boolean isPairing() {
		return pairing;
	}
}
