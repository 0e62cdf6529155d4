package com.velrotro.library.console.engine;

import com.velrotro.library.console.data.CommandStore;

/**
 * The engine for engine types other than 0; it works as the default one.
 */
public final class CustomSendEngine extends DefaultSendEngine
{
    /**
     * Adds nothing to DefaultSendEngine; the same encoding and threads apply.
     */
    public CustomSendEngine(CommandStore encoder)
    {
        super(encoder);
    }
}
