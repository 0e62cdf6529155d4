/*
 * Kinds of tire alarm; Tire.getAlarms maps each raised flag to one.
 */
package com.velrotro.tpms.tire;

public enum AlarmType {
    HIGH_TEMP,

    HIGH_PRESSURE,

    LOW_PRESSURE,

    LOW_POWER,

    FAST_AIR_LEAVE,

    SLOW_AIR_LEAVE,

    DISABLE;
}
