/*
 * Holds one tire's latest reading, namely id, pressure, temperature, position and unit codes, plus
 * seven alarm flags, and turns the raised flags into Alarm objects with localized messages.
 * setAlarmFlags fills the flags from a boolean array by index. getAlarms reads them in its own
 * fixed order and tags each Alarm with the tire's current position, and toString prints every
 * field. Values are stored exactly as set, and no method here converts units or checks ranges.
 */
package com.velrotro.tpms.tire;

import android.content.Context;

import com.velrotro.tpms.R;

import java.util.ArrayList;
import java.util.List;

public final class Tire {
    private String tireId;

    private float pressure;

    private float temperature;

    private int position;

    /**
     * Unit codes are plain ints kept as given; nothing here interprets them.
     */
    private int pressureUnit;

    private int temperatureUnit;

    private boolean lowPressureAlarm;

    private boolean highPressureAlarm;

    private boolean highTemperatureAlarm;

    private boolean lowPowerAlarm;

    private boolean fastAirLeaveAlarm;

    private boolean slowAirLeaveAlarm;

    /**
     * Raised by flag index 0 and reported as AlarmType.DISABLE.
     */
    private boolean tireDisableAlarm;

    public final String getTireId() {
        return this.tireId;
    }

    public final float getPressure() {
        return this.pressure;
    }

    public final float getTemperature() {
        return this.temperature;
    }

    public final int getPosition() {
        return this.position;
    }

    public final int getPressureUnit() {
        return this.pressureUnit;
    }

    public final int getTemperatureUnit() {
        return this.temperatureUnit;
    }

    public final boolean isLowPressureAlarm() {
        return this.lowPressureAlarm;
    }

    public final boolean isHighPressureAlarm() {
        return this.highPressureAlarm;
    }

    public final boolean isHighTemperatureAlarm() {
        return this.highTemperatureAlarm;
    }

    public final boolean isLowPowerAlarm() {
        return this.lowPowerAlarm;
    }

    public final boolean isFastAirLeaveAlarm() {
        return this.fastAirLeaveAlarm;
    }

    public final boolean isSlowAirLeaveAlarm() {
        return this.slowAirLeaveAlarm;
    }

    public final boolean isTireDisableAlarm() {
        return this.tireDisableAlarm;
    }

    public final void setTireId(String id) {
        this.tireId = id;
    }

    public final void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public final void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setPressureUnit(int pressureUnit) {
        this.pressureUnit = pressureUnit;
    }

    public final void setTemperatureUnit(int temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    // Each index of the flag array maps to one alarm; index 3 is not used.
    public final void setAlarmFlags(boolean[] flags) {
        // Only indexes present in the array are written. A 3-element array sets the disable,
        // slow-leak and fast-leak flags and leaves the power, temperature and pressure flags as
        // they were. Indexes past 7 are ignored, and a null array throws NullPointerException.
        for (int i = 0; i < flags.length; i++) {
            // For example, {false, false, false, false, true, false, false, true} raises low power
            // (4) and low pressure (7) and clears the other five flags.
            switch (i) {
                case 1:
                    this.slowAirLeaveAlarm = flags[i];
                    break;
                case 0:
                    this.tireDisableAlarm = flags[i];
                    break;
                case 2:
                    this.fastAirLeaveAlarm = flags[i];
                    break;
                case 6:
                    this.highPressureAlarm = flags[i];
                    break;
                case 7:
                    this.lowPressureAlarm = flags[i];
                    break;
                case 5:
                    this.highTemperatureAlarm = flags[i];
                    break;
                case 4:
                    this.lowPowerAlarm = flags[i];
            }

        }
    }

    /**
     * Returns a raw List of Alarm, empty when no flag is set, with one entry per raised flag in
     * this order: disable, fast leak, slow leak, high pressure, low pressure, high temperature,
     * low power. With flags 4 and 7 raised it gives LOW_PRESSURE then LOW_POWER.
     */
    public final List getAlarms(Context context) {
        List alarms = new ArrayList();

        // Messages come from the given context's resources, so they follow its locale. Position is
        // read at call time, so a later setPosition does not change alarms already built.
        if (this.tireDisableAlarm) {
            String msg = context.getResources().getString(R.string.alarm_type_tire_disable);

            Alarm alrm = new Alarm(this.position, msg, AlarmType.DISABLE);
            alarms.add(alrm);
        }


        // Fast leak is checked before slow leak, so when both are raised the fast one comes first.
        if (this.fastAirLeaveAlarm) {
            String msg = context.getResources().getString(R.string.alarm_leak_fast);

            Alarm alrm = new Alarm(this.position, msg, AlarmType.FAST_AIR_LEAVE);
            alarms.add(alrm);
        }


        if (this.slowAirLeaveAlarm) {
            String msg = context.getResources().getString(R.string.alarm_leak_slow);

            Alarm alrm = new Alarm(this.position, msg, AlarmType.SLOW_AIR_LEAVE);
            alarms.add(alrm);
        }


        if (this.highPressureAlarm) {
            String msg = context.getResources().getString(R.string.alarm_pressure_high);

            Alarm alrm = new Alarm(this.position, msg, AlarmType.HIGH_PRESSURE);
            alarms.add(alrm);
        }

        if (this.lowPressureAlarm) {
            String msg = context.getResources().getString(R.string.alarm_pressure_low);

            Alarm alrm = new Alarm(this.position, msg, AlarmType.LOW_PRESSURE);
            alarms.add(alrm);
        }

        if (this.highTemperatureAlarm) {
            String msg = context.getResources().getString(R.string.alarm_tem_high);

            Alarm alrm = new Alarm(this.position, msg, AlarmType.HIGH_TEMP);
            alarms.add(alrm);
        }

        if (this.lowPowerAlarm) {
            String msg = context.getResources().getString(R.string.alarm_sensor_empty);

            Alarm alrm = new Alarm(this.position, msg, AlarmType.LOW_POWER);
            alarms.add(alrm);
        }

        return alarms;
    }

    /**
     * Boolean fields are labeled with their getter names, such as isLowPressureAlarm, and a null
     * id prints as null.
     */
    @Override
    public final String toString() {
        StringBuilder strResult = new StringBuilder();

        strResult.append("Tire [id=");
        strResult.append(this.tireId);
        
        strResult.append(", pressure=");
        strResult.append(this.pressure);

        strResult.append(", temperature=");
        strResult.append(this.temperature);

        strResult.append(", position=");
        strResult.append(this.position);

        strResult.append(", pressureUnit=");
        strResult.append(this.pressureUnit);

        strResult.append(", temperatureUnit=");
        strResult.append(this.temperatureUnit);

        strResult.append(", isLowPressureAlarm=");
        strResult.append(this.lowPressureAlarm);

        strResult.append(", isHighPressureAlarm=");
        strResult.append(this.highPressureAlarm);

        strResult.append(", isHighTemperatureAlarm=");
        strResult.append(this.highTemperatureAlarm);

        strResult.append(", isLowPowerAlarm=");
        strResult.append(this.lowPowerAlarm);

        strResult.append(", isFastAirLeaveAlarm=");
        strResult.append(this.fastAirLeaveAlarm);

        strResult.append(", isSlowAirLeaveAlarm=");
        strResult.append(this.slowAirLeaveAlarm);

        strResult.append(", isTireDisableAlarm=");
        strResult.append(this.tireDisableAlarm);

        strResult.append("]");

        return strResult.toString();
    }
}
