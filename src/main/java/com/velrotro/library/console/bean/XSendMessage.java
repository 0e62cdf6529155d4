/*
 * Carries what CommandStore.encode needs to build one outgoing frame: the send command name, the
 * buffer length, the checksum flag and the per-unit overrides. It also keeps a volatile send
 * status. changeSendStatus moves the status from waiting to sending to sent, and
 * changeSendStatusFail forces failure. setSendStatus sets any value and is the only way to reach
 * the stack-overflow value 4.
 */
package com.velrotro.library.console.bean;

import java.util.Map;

/**
 * A command to send: its name in the command store, the frame length, whether a checksum is
 * added, and the unit values that replace the defaults (hex String or Number).
 */
public final class XSendMessage extends XDataMessage
{
    private static final int SEND_STATUS_WAIT = 0;
    private static final int SEND_STATUS_SENDING = 1;
    private static final int SEND_STATUS_SENT = 2;
    private static final int SEND_STATUS_FAIL = 3;
    /**
     * The only status visible outside the class; callers see the private ones only as numbers
     * through toString.
     */
    public static final int SEND_STATUS_STACK_OVER_FLOW = 4;
    
    private String type;
    /**
     * Size of the encoded buffer before any checksum or wrapping. encode also writes it into a
     * unit keyed "length" when the map gives no value for that key.
     */
    private int protocolLength;
    private boolean checkSum;
    /**
     * Maps unit key to override value. When this is null, every unit keeps its default.
     */
    private Map<String, ?> dataPicket;
    /**
     * Volatile, so a change made on one thread is seen by other threads that read it.
     */
    private volatile int sendStatus = SEND_STATUS_WAIT;
    
    public final String getType()
    {
        return type;
    }
    
    public final void setType(String type)
    {
        this.type = type;
    }
    
    public final int getProtocolLength()
    {
        return protocolLength;
    }
    
    public final void setProtocolLength(int protocolLength)
    {
        this.protocolLength = protocolLength;
    }
    
    public final boolean isCheckSum()
    {
        return checkSum;
    }
    
    public final void setCheckSum(boolean checkSum)
    {
        this.checkSum = checkSum;
    }
    
    public final Map<String, ?> getDataPicket()
    {
        return dataPicket;
    }
    
    public final void setDataPicket(Map<String, ?> dataPicket)
    {
        this.dataPicket = dataPicket;
    }
    
    public final void setSendStatus(int sendStatus)
    {
        this.sendStatus = sendStatus;
    }
    
    /**
     * Waiting becomes sending, and sending becomes sent.
     */
    public final void changeSendStatus()
    {
        // From sent, fail or stack overflow a call changes nothing, so extra calls cannot move the
        // status further.
        if (sendStatus == SEND_STATUS_WAIT)
        {
            sendStatus = SEND_STATUS_SENDING;
        }
        else if (sendStatus == SEND_STATUS_SENDING)
        {
            sendStatus = SEND_STATUS_SENT;
        }
    }
    
    public final void changeSendStatusFail()
    {
        sendStatus = SEND_STATUS_FAIL;
    }
    
    @Override
    public final String toString()
    {
        return "XSendMessage [type=" + type + ", protocolLength=" + protocolLength + ", checkSum=" + checkSum
                + ", dataPicket=" + dataPicket + ", sendStatus=" + sendStatus + "]";
    }
}
