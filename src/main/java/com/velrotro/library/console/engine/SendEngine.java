/*
 * Contract between the console and a transport engine: init supplies the context, start hands over
 * the stream pair, send queues a message, stop ends the session, and reports go to the listener
 * given to setReportListener.
 */
package com.velrotro.library.console.engine;

import android.content.Context;

import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.listener.ConsoleListener;

import java.io.InputStream;
import java.io.OutputStream;

public interface SendEngine
{
    void init(Context context);
    
    void start(InputStream inputStream, OutputStream outputStream);
    
    void stop();
    
    void send(XSendMessage message);
    
    void setReportListener(ConsoleListener listener);
    
    /**
     * Sets the broadcast action sent when the engine loses its stream.
     */
    void setDisconnectAction(String action);
}
