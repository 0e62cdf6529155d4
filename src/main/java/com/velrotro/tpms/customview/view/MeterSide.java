/*
 * Edge of a CursorView that the meter image is aligned to.
 */
package com.velrotro.tpms.customview.view;

public enum MeterSide {
    MeterLeft,

    MeterRight,

    MeterTop,

    MeterBottom;
}
