package com.velrotro.library.console;

/**
 * Library-wide switches. Until ConsoleStarter.start turns sending on, messages are reported as
 * sent without being written.
 */
public final class ConsoleFlags
{
    /**
     * ConsoleStarter.start sets it to true; before that it is false.
     */
    public static boolean sendEnabled;
    public static boolean logSendTime;
}
