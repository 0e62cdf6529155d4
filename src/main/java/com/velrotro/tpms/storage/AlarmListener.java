/*
 * Callback told whether any tire alarms are active, with their list.
 */
package com.velrotro.tpms.storage;

import java.util.List;

public abstract interface AlarmListener
{
  public abstract void onAlarmsChanged(boolean hasAlarms, List alarms);
}
