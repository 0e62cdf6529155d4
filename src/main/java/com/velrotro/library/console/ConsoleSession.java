/*
 * Holds the values ConsoleConfig asks for. The constructor only stores the context, and prepare
 * fills in the command resource, engine type 0 and built-in commands off. prepare must therefore
 * run before the getters are read, or they return 0, 0 and false.
 */
package com.velrotro.library.console;

import android.content.Context;

import com.velrotro.tpms.R;

/**
 * The app's console settings: commands from res/raw/console_commands.xml and the default engine.
 */
public final class ConsoleSession implements ConsoleConfig
{
    private Context context;
    private boolean builtInCommands;
    private int commandResId;
    private int engineType;
    
    public ConsoleSession(Context context)
    {
        this.context = context;
    }
    
    public final void prepare()
    {
        commandResId = R.raw.console_commands;
        engineType = 0;
        builtInCommands = false;
    }
    
    @Override
    public final Context getContext()
    {
        return context;
    }
    
    @Override
    public final boolean useBuiltInCommands()
    {
        return builtInCommands;
    }
    
    @Override
    public final int getCommandResId()
    {
        return commandResId;
    }
    
    @Override
    public final int getEngineType()
    {
        return engineType;
    }
}
