package com.velrotro.library.console;

import android.content.Context;

/**
 * Settings read once by ConsoleCenter.initialize; getContext must return an Application.
 */
public interface ConsoleConfig
{
    Context getContext();
    
    boolean useBuiltInCommands();
    
    /**
     * Raw resource id of the command definitions, in the format CommandParser reads.
     */
    int getCommandResId();
    
    /**
     * Any value other than 0 selects CustomSendEngine, which behaves like the default engine.
     */
    int getEngineType();
}
