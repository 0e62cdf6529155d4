/*
 * Builds a console from a ConsoleConfig, then hands start, send, stop, disconnect-action and
 * listener calls to one SendEngine. initialize fills a CommandStore, either parsed from a raw
 * resource or left to its built-in set. It then chooses the engine from the engine type and
 * initializes it with the config context. findCommand reads the same store. The running flag makes
 * start and stop act once each per cycle.
 */
package com.velrotro.library.console.center;

import android.app.Application;
import android.util.Log;

import com.velrotro.library.console.ConsoleConfig;
import com.velrotro.library.console.bean.Command;
import com.velrotro.library.console.bean.Unit;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.data.CommandParser;
import com.velrotro.library.console.data.CommandStore;
import com.velrotro.library.console.engine.CustomSendEngine;
import com.velrotro.library.console.engine.DefaultSendEngine;
import com.velrotro.library.console.engine.SendEngine;
import com.velrotro.library.console.listener.ConsoleListener;
import com.velrotro.library.console.util.LogUtil;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Owns the command store and the send engine for one console; initialize must run before start,
 * send, setDisconnectAction or stop, which use the engine without a null check.
 */
public final class ConsoleCenter
{
    private Application application;
    private boolean running;
    private CommandStore commandStore;
    private SendEngine sendEngine;
    
    /**
     * Reads the store built by initialize; before that, commandStore is null and this throws
     * NullPointerException.
     */
    public final Command findCommand(String type, String name)
    {
        return commandStore.findCommand(type, name);
    }
    
    public final void stop()
    {
        // A stop while not running only logs, so the engine is never stopped twice in a row.
        if (running)
        {
            running = false;
            sendEngine.stop();
            LogUtil.log("SendEngine", " console is stop ");
        }
        else
        {
            LogUtil.log("Console is already stop !!!");
        }
    }
    
    public final void initialize(ConsoleConfig config)
    {
        // The config context must be an Application instance, or this cast throws
        // ClassCastException.
        application = (Application) config.getContext();
        // Commands come from the raw resource unless the built-in set is used
        if (!config.useBuiltInCommands())
        {
            InputStream inputStream = application.getResources().openRawResource(config.getCommandResId());
            CommandParser parser = new CommandParser(inputStream, Command.class, Unit.class);
            commandStore = new CommandStore(parser.parse());
        }
        else
        {
            commandStore = new CommandStore();
        }
        // Engine type 0 selects DefaultSendEngine; every other value selects CustomSendEngine.
        if (config.getEngineType() == 0)
        {
            sendEngine = new DefaultSendEngine(commandStore);
        }
        else
        {
            sendEngine = new CustomSendEngine(commandStore);
        }
        sendEngine.init(config.getContext());
    }
    
    public final void send(XSendMessage message)
    {
        sendEngine.send(message);
    }
    
    public final void setReportListener(ConsoleListener listener)
    {
        // Unlike the other forwards, this one checks for an engine. Before initialize the listener
        // is dropped with a warning, so it has to be set again afterwards.
        if (sendEngine != null)
        {
            sendEngine.setReportListener(listener);
        }
        else
        {
            Log.w("ConsoleCenter_Error_Log", "do not new sendEngine");
        }
    }
    
    public final void start(InputStream inputStream, OutputStream outputStream)
    {
        // A second start while running only logs, and the engine keeps the streams from the first
        // call.
        if (!running)
        {
            running = true;
            sendEngine.start(inputStream, outputStream);
            LogUtil.log("SendEngine", " console is start ");
        }
        else
        {
            LogUtil.log("Console is already start !!!");
        }
    }
    
    public final void setDisconnectAction(String action)
    {
        sendEngine.setDisconnectAction(action);
    }
    
    public final boolean isRunning()
    {
        return running;
    }
}
