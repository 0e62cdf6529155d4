/*
 * A thread that sleeps one second once started and then ends. An interrupt cuts the sleep short
 * and prints the stack trace.
 */
package com.velrotro.tpms.activity.setting;

final class PairWaitThread extends Thread {
	final BluetoothPairHandler pairHandler;
	
	PairWaitThread(BluetoothPairHandler pairHandler) {
		this.pairHandler = pairHandler;
	}

	@Override
	public final void run() {
		try {
            sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
	}
}
