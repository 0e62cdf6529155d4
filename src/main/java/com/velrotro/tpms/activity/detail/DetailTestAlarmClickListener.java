/*
 * Click handler for the detail screen's test button. It builds two sample alarms typed HIGH_TEMP
 * and HIGH_PRESSURE, each with the alarm_pressure_low string and position reset, and passes them
 * to showAlarmText.
 */
package com.velrotro.tpms.activity.detail;

import android.view.View;

import com.velrotro.tpms.R;
import com.velrotro.tpms.tire.Alarm;
import com.velrotro.tpms.tire.AlarmType;

import java.util.ArrayList;
import java.util.List;

final class DetailTestAlarmClickListener implements View.OnClickListener {
    final DetailActivity activity;

    DetailTestAlarmClickListener(DetailActivity detailActivity) {
        super();
        this.activity = detailActivity;
    }

    @Override
    public final void onClick(View v) {
        List<Alarm> alarms = new ArrayList<Alarm>();
        Alarm alarm1 = new Alarm();
        alarm1.setMessage(this.activity.getResources().getString(R.string.alarm_pressure_low));
        alarm1.resetPosition();
        alarm1.setType(AlarmType.HIGH_TEMP);
        Alarm alarm2 = new Alarm();
        alarm2.setMessage(this.activity.getResources().getString(R.string.alarm_pressure_low));
        alarm2.resetPosition();
        alarm2.setType(AlarmType.HIGH_PRESSURE);
        alarms.add(alarm1);
        alarms.add(alarm2);
        // Calling showAlarmText directly bypasses the handler, alarmTypes and the ringtone; the
        // call has no effect while messageShowing is true.
        this.activity.showAlarmText(alarms);
    }
}
