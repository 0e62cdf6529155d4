/*
 * Stand-in for the connection analytics tracker library (com.analytics.tracker); no registry serves
 * it. It records nothing and sends nothing.
 */
package com.analytics.tracker;

import android.content.Context;

public final class ConnectionTracker {

	private static ConnectionTracker instance;

	public static ConnectionTracker getInstance(String appKey) {
		if (instance == null) {
			instance = new ConnectionTracker();
		}
		return instance;
	}

	public void trackConnection(Context context, String macAddress) {
	}
}
