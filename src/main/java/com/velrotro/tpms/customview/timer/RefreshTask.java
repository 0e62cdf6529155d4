/*
 * Timer task that calls its listener's refresh on the Timer's thread each time it fires, and does
 * nothing when the listener is null.
 */
package com.velrotro.tpms.customview.timer;

import com.velrotro.tpms.customview.listener.Refreshable;

import java.util.TimerTask;

public final class RefreshTask
        extends TimerTask {
    private Refreshable listener = null;

    public RefreshTask(Refreshable listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener != null) {
            this.listener.refresh();
        }
    }
}
