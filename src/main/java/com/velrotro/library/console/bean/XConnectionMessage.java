package com.velrotro.library.console.bean;

/**
 * A connection event; 667 means the stream broke.
 */
public final class XConnectionMessage
{
    private int status;
    
    /**
     * DefaultSendEngine sends 667 when its current stream ends or fails.
     */
    public XConnectionMessage(int status)
    {
        this.status = status;
    }
    
    @Override
    public final String toString()
    {
        return "XConnectionMessage [status=" + status + "]";
    }
}
