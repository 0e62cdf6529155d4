package com.velrotro.library.console;

import com.velrotro.library.console.bean.XReceiveMessage;

import java.util.ArrayList;

/**
 * Frame format of one device protocol: how frames are cut from the stream, checked, wrapped and
 * read.
 */
public interface ProtocolAdapter
{
    XReceiveMessage onReceive(XReceiveMessage message);
    
    /**
     * encode calls this only for messages that ask for a checksum, and before wrapOutgoing.
     */
    byte[] addChecksum(byte[] src);
    
    /**
     * May return null when no whole frame has arrived yet; the engine then reads on.
     */
    ArrayList<byte[]> splitFrames(byte[] data);
    
    boolean verifyChecksum(byte[] src);
    
    byte[] wrapOutgoing(byte[] src);
    
    byte[] unwrapIncoming(byte[] dest);
}
