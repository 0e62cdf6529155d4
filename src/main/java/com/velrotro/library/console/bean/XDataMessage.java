package com.velrotro.library.console.bean;

import com.velrotro.library.console.ProtocolAdapter;

/**
 * Base of sent and received messages; one protocol adapter serves all of them.
 */
public abstract class XDataMessage
{
    /**
     * Volatile, so the read thread sees an adapter set on another thread. Set it before any encode
     * or read, since both use it without a null check.
     */
    private static volatile ProtocolAdapter protocolAdapter;
    
    public static void setProtocolAdapter(ProtocolAdapter adapter)
    {
        protocolAdapter = adapter;
    }
    
    public static ProtocolAdapter getProtocolAdapter()
    {
        return protocolAdapter;
    }
}
