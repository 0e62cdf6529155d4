package com.velrotro.library.console;

import com.velrotro.library.console.util.LogUtil;

/**
 * Turns the library's write switch on. It does not start an engine: that happens on
 * ConsoleCenter.start once a stream exists.
 */
public final class ConsoleStarter
{
    /**
     * A second call sets the flag again and logs once more; nothing else changes.
     */
    public static void start()
    {
        ConsoleFlags.sendEnabled = true;
        LogUtil.log("ConsoleStarter", " console library is ready ");
    }
}
