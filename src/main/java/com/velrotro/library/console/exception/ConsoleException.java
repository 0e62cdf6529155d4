package com.velrotro.library.console.exception;

/**
 * A message that cannot be encoded.
 */
public final class ConsoleException extends Exception
{
    /**
     * A checked exception, so callers of encode must handle an unknown command or a value that is
     * not hex.
     */
    public ConsoleException(String message)
    {
        super(message);
    }
}
