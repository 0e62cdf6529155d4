/*
 * Pairs the bytes of one frame with whether its checksum passed, and both are fixed at
 * construction. The adapter's onReceive fills in action and obj afterwards, and arg1 is an open
 * int field.
 */
package com.velrotro.library.console.bean;

import com.velrotro.library.console.util.FrameUtil;

/**
 * One received frame. The protocol adapter sets the action and the parsed object; the action
 * stays "" for a frame it does not resolve.
 */
public final class XReceiveMessage extends XDataMessage
{
    public int arg1;
    private byte[] sourceData;
    private boolean passCheckSum;
    /**
     * Starting as "" rather than null lets getAction be compared with equals without a null check.
     */
    private String action = "";
    private Object obj;
    
    public XReceiveMessage(byte[] sourceData, boolean passCheckSum)
    {
        this.sourceData = sourceData;
        this.passCheckSum = passCheckSum;
    }
    
    public final byte[] getSourceData()
    {
        return sourceData;
    }
    
    public final boolean isPassCheckSum()
    {
        return passCheckSum;
    }
    
    public final String getAction()
    {
        return action;
    }
    
    public final void setAction(String action)
    {
        this.action = action;
    }
    
    public final Object getObj()
    {
        return obj;
    }
    
    public final void setObj(Object obj)
    {
        this.obj = obj;
    }
    
    @Override
    public final String toString()
    {
        // sourceData must not be null here, because toHexString reads its length.
        return "XReceiveMessage [data=" + FrameUtil.toHexString(sourceData) + ", passCheckSum=" + passCheckSum
                + ", action=" + action + ", arg1=" + arg1 + ", obj=" + obj + "]";
    }
}
