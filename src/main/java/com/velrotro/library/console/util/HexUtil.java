/*
 * Static helpers that convert between bytes, ints and hex or binary text, and that copy or join
 * byte arrays. getLowTwoBits and getBit both work on the value's binary string padded to eight
 * characters, and both print that string to standard output.
 */
package com.velrotro.library.console.util;

public final class HexUtil
{
    public static int getLowTwoBits(Integer i)
    {
        String s = padToEightBits(Integer.toBinaryString(i));
        // The last two characters are the two lowest bits: 13 gives 00001101, then 01, so the
        // result is 1.
        s = s.substring(s.length() - 2);
        System.out.println(s);
        return Integer.parseInt(s, 2);
    }

    public static int getBit(Integer i, int bitIndex)
    {
        String s = padToEightBits(Integer.toBinaryString(i));
        int bit = 0;
        System.out.println(s);
        // bitIndex counts from the left of the padded string, so for 5 (00000101) index 7 and
        // index 5 give 1. Values above 255 give a longer string, so index 0 is no longer bit 7.
        if (s.charAt(bitIndex) == '1')
        {
            bit = 1;
        }
        return bit;
    }

    public static String byteToHex(byte b)
    {
        long lb;
        StringBuffer sb;
        String hex = null;
        // Masking makes the byte unsigned: -1 becomes 255, written ff, and 10 becomes a, padded to
        // 0a.
        lb = b & 0xff;
        sb = new StringBuffer();
        hex = Long.toHexString(lb);
        if (lb < 16)
        {
            sb.append("0");
        }

        sb.append(hex);
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hexstring)
    {
        // Each pair of characters makes one byte, and an odd last character is ignored. For ff,
        // the high digit 15 shifted by 4 becomes 0xF0, and OR with 0x0F gives 0xFF. A non-hex
        // character makes Byte.decode throw NumberFormatException.
        byte[] binarybyte = new byte[hexstring.length() / 2];
        byte[] hexbyte = hexstring.getBytes();

        for (int j = 0; j < binarybyte.length; ++j)
        {
            byte ba1[] = new byte[1];
            ba1[0] = hexbyte[j * 2];
            byte ba2[] = new byte[1];
            ba2[0] = hexbyte[j * 2 + 1];
            byte high = (byte) (Byte.decode(("0x" + new String(ba1))).byteValue() << 4);
            byte low = Byte.decode(("0x" + new String(ba2))).byteValue();
            binarybyte[j] = (byte)(high | low);
        }

        return binarybyte;
    }

    public static byte[] copyPrefix(byte[] bytes, int length)
    {
        // A length larger than bytes.length throws ArrayIndexOutOfBoundsException.
        byte newbytes[] = new byte[length];

        for (int j = 0; j < length; ++j)
        {
            newbytes[j] = bytes[j];
        }

        return newbytes;
    }

    public static byte[] concat(byte[] b1, byte[] b2)
    {
        byte[] tmp = new byte[b1.length + b2.length];
        int i = 0;

        for (i = 0; i < b1.length; ++i)
        {
            tmp[i] = b1[i];
        }

        for (i = 0; i < b2.length; ++i)
        {
            tmp[i + b1.length] = b2[i];
        }

        return tmp;
    }

    public static long[] toUnsignedLongs(byte[] bytes)
    {
        long[] unsigend = new long[bytes.length];

        for (int j = 0; j < bytes.length; ++j)
        {
            unsigend[j] = (bytes[j] & 0xff);
        }

        return unsigend;
    }

    // Left-pads a binary string with zeros to at least eight characters
    private static String padToEightBits(String bitString)
    {
        String newString = null;
        int currentLength = bitString.length();

        if (currentLength < 8)
        {
            newString = bitString;

            int length = 8 - currentLength;
            StringBuffer zeros = new StringBuffer();

            int i = 0;

            while (i < length)
            {
                zeros.append("0");
                ++i;
            }

            newString = zeros.append(bitString).toString();
        }
        else
        {
            newString = bitString;
        }

        return newString;
    }
}
