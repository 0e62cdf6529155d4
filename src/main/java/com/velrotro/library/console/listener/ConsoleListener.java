package com.velrotro.library.console.listener;

import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.bean.XSendMessage;

/**
 * Engine reports. They arrive on the engine's threads, not the UI thread.
 */
public interface ConsoleListener
{
    /**
     * Gets status 667 when the current stream is lost, before the disconnect broadcast.
     */
    void onConnectionReport(XConnectionMessage message);
    
    void onReceiveReport(XReceiveMessage message);
    
    void onSendReport(XSendMessage message);
}
