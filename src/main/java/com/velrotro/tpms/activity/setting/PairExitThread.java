package com.velrotro.tpms.activity.setting;

/**
 * Waits 500 ms off the UI thread, then acts on the UI thread as if back was pressed.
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
		// Back handling touches the dialogs and views, so it runs on the UI thread.
		pairHandler.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pairHandler.activity.onBackPressed();
			}
		});
	}
}
