/*
 * Performs DetailActivity's display updates on this handler's thread, driven by the codes the
 * console callbacks post. Code 0 refreshes the readings through updateTireInfo. Code 1 stores the
 * alarm list from msg.obj as savedAlarmList, shows it and marks the gauge abnormal. Code 2
 * restores the detecting title and a normal gauge.
 */
package com.velrotro.tpms.activity.detail;

import android.os.Handler;
import android.os.Message;

import com.velrotro.tpms.tire.Alarm;

import java.util.List;

final class DetailMessageHandler extends Handler {
    final DetailActivity activity;

    DetailMessageHandler(DetailActivity activity) {
        super();
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1: // 显示告警
            List<Alarm> alarmList = (List<Alarm>) msg.obj;
            activity.savedAlarmList = alarmList;
            activity.showAlarmText(alarmList);
            activity.cursor.setAbnormal(true);
            break;
        case 0: // 胎压数据已更新
            activity.updateTireInfo();
            break;
        case 2: // 恢复正常显示
            activity.showDetecting();
            activity.cursor.setAbnormal(false);
            break;
        default:
            break;
        }
    }
}
