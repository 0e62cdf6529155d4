package com.velrotro.tpms.bluetooth.state;

/**
 * <pre>
 * 连接状态
 * </pre>
 */
public enum ConnectionState {
    /**
     * Connecting is set only by setConnecting(true); None or Connected by setConnected.
     */
    None, Connecting, Connected
}
