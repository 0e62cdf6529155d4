package com.velrotro.tpms.bluetooth.state;

/**
 * 
 * <pre>
 * 监听状态
 * </pre>
 */
public enum ListenState {
    /**
     * Listening makes ConnectionTask stop the server service before it connects.
     */
    None, Listening
}
