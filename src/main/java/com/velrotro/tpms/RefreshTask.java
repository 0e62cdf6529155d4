/*
 * Timer task that asks the activity's TyreCommander for tire info each time the timer runs it, on
 * the timer's thread.
 */
package com.velrotro.tpms;

import java.util.TimerTask;

final class RefreshTask extends TimerTask
{
    final TestActivity activity;

    RefreshTask(TestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        this.activity.tireController.requestTyreInfo();
    }
}
