package com.velrotro.tpms.bluetooth.connection;

/**
 * <pre>
 * 
 * 蓝牙状态作为监听
 * </pre>
 */
public interface StatusListener {
    
    /**
     * <pre>
     * 是否可见
     * </pre>
     */
    boolean isAvailable();

    /**
     * <pre>
     * 显示信息
     * 
     * @param msg
     * </pre>
     */
    void showMessage(String msg);
}
