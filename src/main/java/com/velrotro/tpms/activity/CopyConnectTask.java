package com.velrotro.tpms.activity;

import android.os.AsyncTask;

/**
 * Switches the adapter on in the background for CopyOfWelcomeActivity.
 */
final class CopyConnectTask extends AsyncTask {
	final CopyOfWelcomeActivity activity;

	CopyConnectTask(CopyOfWelcomeActivity activity) {
		this.activity=activity;
	}

	@Override
	protected final Object doInBackground(Object... args) {
		activity.connector.enableAdapter();
		return null;
	}
}
