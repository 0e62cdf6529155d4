package com.velrotro.library.console.callback;

import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.listener.ConsoleListener;

/**
 * Screen-level hooks; an implementer forwards each report to the matching message hook.
 */
public interface MessageCallback extends ConsoleListener
{
    void onReceiveMessage(XReceiveMessage message);
    
    void onSendMessage(XSendMessage message);
    
    /**
     * Receives status 667 when the current session's stream is lost.
     */
    void onConnectionMessage(XConnectionMessage message);
}
