/*
 * Click handler for MainActivity that builds two sample alarms on each tap and then calls
 * MainActivity.simulateTireData with the activity. One alarm is typed HIGH_TEMP and one
 * HIGH_PRESSURE. Each alarm gets resetPosition before its type is set.
 */
package com.velrotro.tpms.activity;

import android.view.View;

import com.velrotro.tpms.R;
import com.velrotro.tpms.tire.Alarm;
import com.velrotro.tpms.tire.AlarmType;

import java.util.ArrayList;
import java.util.List;

final class MainSimulateClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainSimulateClickListener(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View v) {
        List<Alarm> alarms = new ArrayList<Alarm>();
        Alarm alarm1 = new Alarm();
        // Both messages are read from the activity's resources, so they follow the current locale.
        alarm1.setMessage(this.activity.getResources().getString(R.string.simulate_leak));
        alarm1.resetPosition();
        alarm1.setType(AlarmType.HIGH_TEMP);
        Alarm alarm2 = new Alarm();
        alarm2.setMessage(this.activity.getResources().getString(R.string.simulate_pressure));
        alarm2.resetPosition();
        alarm2.setType(AlarmType.HIGH_PRESSURE);
        alarms.add(alarm1);
        alarms.add(alarm2);
        // Only the int 0 is handed to simulateTireData; the alarms built above are discarded once
        // this method returns.
        MainActivity.simulateTireData(this.activity, 0);
    }
}
