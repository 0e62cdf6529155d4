/*
 * Callback that RefreshTask invokes; FlashImage and MarqueeText implement it to update their
 * display.
 */
package com.velrotro.tpms.customview.listener;

public abstract interface Refreshable {
    public abstract void refresh();
}
