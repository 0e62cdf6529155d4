/*
 * Keeps the tires that currently have any alarm flag set and reports changes. updateAlarm and
 * updateAlarms add or replace a tire with an alarm, matched by id ignoring case and by position,
 * or drop it once clear, then call refreshNotification. That either passes the flattened Alarm
 * list to the registered listener or, with no listener, opens MainActivity and posts an unlock
 * notification with the composed alarm text. The context is static and replaced on every
 * getInstance call, and the alarms list is shared with callers through getAlarms.
 */
package com.velrotro.tpms.storage;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velrotro.tpms.R;
import com.velrotro.tpms.activity.MainActivity;
import com.velrotro.tpms.alert.ScreenUnlocker;
import com.velrotro.tpms.tire.Alarm;
import com.velrotro.tpms.tire.Tire;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TireAlarmManager {
    private static Context context;
    private static TireAlarmManager instance;
    private AlarmListener listener;
    private String alarmText;
    private ScreenUnlocker notifier;
    private ArrayList alarms = new ArrayList();
    /**
     * Set once the background path has shown an alarm; nothing in this class clears it, so later
     * alarms skip the launch until something else resets it.
     */
    public boolean alarmShown = false;

    /**
     * Overwrites the shared context on every call, even when the instance already exists.
     */
    public static TireAlarmManager getInstance(Context paramContext) {
        if (instance == null) 
            instance = new TireAlarmManager();
        context = paramContext;
        return instance;
    }

    private void refreshNotification() {
        // A registered listener takes over and the background launch and notification are skipped;
        // it gets false and a null list when no alarms remain.
        if (this.listener != null) {
            if (this.alarms.size() > 0) {
                List alarmList = this.collectAlarms();
                this.listener.onAlarmsChanged(true, alarmList);
            } else {
                this.listener.onAlarmsChanged(false, null);
            }
            return;
        }
        
        // A new ScreenUnlocker is built on each refresh without a listener.
        this.notifier = new ScreenUnlocker(context);
        if (this.alarms.size() > 0) {
            List alarmList = this.collectAlarms();
            
            Log.i("后台报警", "后台报警");
            
            // The launch and notification happen only while alarmShown is false; alarms added or
            // changed afterward show nothing new here.
            if (!this.alarmShown) {
            	//跳到主界面
    			Intent intent = new Intent(context, MainActivity.class);
    	        // NEW_TASK is required to start an activity from a context that may not be an
    	        // activity.
    	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	        context.startActivity(intent);   	
            	
                this.buildAlarmText(alarmList);
                this.notifier.notifyUnlock(context, this.alarmText);
                this.alarmShown = true;
            }
        } else {
            // With no alarms, the text is cleared and the three notifier calls run in this order.
            this.alarmText = "";
            this.notifier.cancelNotification();
            this.notifier.cancelAll();
            this.notifier.showNotification();
        }
    }

    public static void setContext(Context paramContext) {
        context = paramContext;
    }

    /**
     * Builds entries as a wheel label followed by the message, separated by two spaces; positions
     * 1 to 4 get a label, other positions only the message. The space after the label is left out
     * in the Chinese region. Example: alarms at positions 1 and 3 give label1 + " " + msg1 + "  "
     * + label3 + " " + msg3.
     */
    private void buildAlarmText(List alarmList) {
        boolean chineseRegion = AppSettings.getInstance(context).isChineseRegion(context);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < alarmList.size(); ++i) {
            Alarm alarm = (Alarm) alarmList.get(i);
            if (i > 0)
                text.append("  ");

            switch (alarm.getPosition()) {
                case 1:
                    text.append(context.getResources().getString(R.string.all_tire_le_top) + (chineseRegion ? "" : " "));
                    break;
                case 2:
                    text.append(context.getResources().getString(R.string.all_tire_le_bottom) + (chineseRegion ? "" : " "));
                    break;
                case 3:
                    text.append(context.getResources().getString(R.string.all_tire_ri_bottom) + (chineseRegion ? "" : " "));
                    break;
                case 4:
                    text.append(context.getResources().getString(R.string.all_tire_ri_top) + (chineseRegion ? "" : " "));
                    break;
            }
            text.append(alarm.getMessage());
        }
        this.alarmText = text.toString();
    }

    /**
     * Flattens each alarmed tire's own Alarm list, in the order the tires sit in the list.
     */
    private List collectAlarms() {
        List<Alarm> allAlarms = new ArrayList<Alarm>();
        Iterator iterator = this.alarms.iterator();
        while (iterator.hasNext()) {
            List tempList = ((Tire) iterator.next()).getAlarms(context);
            allAlarms.addAll(tempList);
        }
        return allAlarms;
    }

    private void removeAlarm(Tire tire) {
        Tire alarm = this.findAlarm(tire);
        if (alarm != null) 
            this.alarms.remove(alarm);
    }

    /**
     * A match needs the same id, ignoring case, and the same position; the same id at another
     * position is a separate entry.
     */
    private Tire findAlarm(Tire tire) {
        if (this.alarms.size() > 0) {
            Iterator<Tire> iterator = this.alarms.iterator();
            while (iterator.hasNext()) {
                Tire alarm = iterator.next();
                if (!alarm.getTireId().equalsIgnoreCase(tire.getTireId()) || alarm.getPosition() != tire.getPosition()) {
                    continue;
                }
                return alarm;
            }
        }
        return null;
    }

    /**
     * Replacing in place keeps the tire's slot in the list order.
     */
    private void addOrReplaceAlarm(Tire tire) {
        Tire alarm = this.findAlarm(tire);
        if (alarm == null) {
            this.alarms.add(tire);
        } else {
            int i = this.alarms.indexOf(alarm);
            this.alarms.set(i, tire);
        }
    }

    /**
     * Returns the live list, so callers see and can change this manager's state.
     */
    public final ArrayList getAlarms() {
        return this.alarms;
    }

    public final void setListener(AlarmListener listener) {
        this.listener = listener;
    }

    public final void updateAlarm(Tire tire) {
        boolean hasAlarm = false;
        // Any one of the seven flags keeps the tire in the list; a tire with none set is removed.
        hasAlarm = hasAlarm || tire.isTireDisableAlarm();
        hasAlarm = hasAlarm || tire.isFastAirLeaveAlarm();
        hasAlarm = hasAlarm || tire.isSlowAirLeaveAlarm();
        hasAlarm = hasAlarm || tire.isHighPressureAlarm();
        hasAlarm = hasAlarm || tire.isLowPressureAlarm();
        hasAlarm = hasAlarm || tire.isHighTemperatureAlarm();
        hasAlarm = hasAlarm || tire.isLowPowerAlarm();
        if (hasAlarm) {
            this.addOrReplaceAlarm(tire);
        } else {
            this.removeAlarm(tire);
        }
        this.refreshNotification();
    }

    /**
     * Same per-tire rule as updateAlarm, but refreshes only once after the whole list.
     */
    public final void updateAlarms(List tires) {
        Iterator iterator = tires.iterator();
        while (iterator.hasNext()) {
            Tire tire = (Tire) iterator.next();
            boolean hasAlarm = false;
            hasAlarm = hasAlarm || tire.isTireDisableAlarm();
            hasAlarm = hasAlarm || tire.isFastAirLeaveAlarm();
            hasAlarm = hasAlarm || tire.isSlowAirLeaveAlarm();
            hasAlarm = hasAlarm || tire.isHighPressureAlarm();
            hasAlarm = hasAlarm || tire.isLowPressureAlarm();
            hasAlarm = hasAlarm || tire.isHighTemperatureAlarm();
            hasAlarm = hasAlarm || tire.isLowPowerAlarm();
            if (hasAlarm) {
                this.addOrReplaceAlarm(tire);
            } else {
                this.removeAlarm(tire);
            }
        }
        this.refreshNotification();
    }

    /**
     * Compares ids with equals, so case matters here unlike findAlarm, and ignores position.
     */
    public final boolean isDisabled(Tire tire) {
        Iterator iterator = this.alarms.iterator();
        while (iterator.hasNext()) {
            Tire alarm = (Tire) iterator.next();
            if ((alarm.getTireId().equals(tire.getTireId())) && (alarm.isTireDisableAlarm())) {
                return true;
            }
        }
        return false;
    }
    
}
