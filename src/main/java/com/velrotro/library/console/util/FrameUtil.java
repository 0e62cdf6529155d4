package com.velrotro.library.console.util;

public final class FrameUtil
{
    /**
     * Two lowercase hex digits per byte, no separators: {0xA1, 0x04} gives "a104".
     */
    public static String toHexString(byte[] bytes)
    {
        // Sized for two characters per byte. A null array throws NullPointerException.
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (byte b : bytes)
        {
            sb.append(HexUtil.byteToHex(b));
        }
        return sb.toString();
    }
}
