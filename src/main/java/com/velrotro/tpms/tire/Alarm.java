/*
 * One alarm entry for a tire, holding its position, display message and AlarmType, as
 * Tire.getAlarms builds it.
 */
package com.velrotro.tpms.tire;

public final class Alarm {
    private int position;

    private String message;

    private AlarmType type;

    /**
     * Leaves position at 0 and message and type null until they are set.
     */
    public Alarm() {
    }

    public Alarm(int position, String message, AlarmType type) {
        this.position = position;
        this.message = message;
        this.type = type;
    }

    public final int getPosition() {
        return this.position;
    }

    public final String getMessage() {
        return this.message;
    }

    public final AlarmType getType() {
        return this.type;
    }

    public final void setType(AlarmType type) {
        this.type = type;
    }

    public final void setMessage(String msg) {
        this.message = msg;
    }

    /**
     * Sets position to 1 whatever it held; no other method changes it after construction.
     */
    public final void resetPosition() {
        this.position = 1;
    }
}
