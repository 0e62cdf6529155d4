package com.velrotro.library.console.bean;

/**
 * A field of a frame: byte offset, byte count and value as hex text (the default when sending,
 * the received bytes in lowercase after a frame is read).
 */
public final class Unit
{
    public String key;
    /**
     * Offset from the start of the unwrapped frame. index + size must not exceed the protocol
     * length, or encode throws ArrayIndexOutOfBoundsException.
     */
    public int index;
    public int size;
    /**
     * Null when the definition has no value attribute; encode then leaves these bytes 0.
     */
    public Object value;
    
    public final int getIndex()
    {
        return index;
    }
    
    public final void setIndex(int index)
    {
        this.index = index;
    }
    
    public final void setSize(int size)
    {
        this.size = size;
    }
    
    public final Object getValue()
    {
        return value;
    }
}
