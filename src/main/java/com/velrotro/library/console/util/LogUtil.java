/*
 * Thin wrappers over Android's info-level Log; the one-argument form logs under the tag "Console",
 * and bytesToHex returns FrameUtil's lowercase hex string.
 */
package com.velrotro.library.console.util;

import android.util.Log;

public final class LogUtil
{
    private static final String TAG = "Console";
    
    public static void log(String msg)
    {
        Log.i(TAG, msg);
    }
    
    public static void log(String tag, String msg)
    {
        Log.i(tag, msg);
    }
    
    public static String bytesToHex(byte[] bytes)
    {
        return FrameUtil.toHexString(bytes);
    }
}
