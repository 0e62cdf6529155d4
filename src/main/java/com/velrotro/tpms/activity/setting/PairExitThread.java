package com.velrotro.tpms.activity.setting;

/**
 * Waits 500 ms off the UI thread, then acts as if back was pressed.
 */
final class PairExitThread extends Thread {
	final BluetoothPairHandler pairHandler;
	
	PairExitThread(BluetoothPairHandler pairHandler) {
		this.pairHandler = pairHandler;
	}

	@Override
	public final void run() {
		try {
            sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
		// Runs on this worker thread, not the UI thread.
		pairHandler.activity.onBackPressed();
	}
}
