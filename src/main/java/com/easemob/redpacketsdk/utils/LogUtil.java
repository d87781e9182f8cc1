package com.easemob.redpacketsdk.utils;

import android.util.Log;

/**
 * Debug logging, on only while RedPacket.setDebugMode(true).
 */
public class LogUtil {

    public static boolean debugMode = false;

    public static void log(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }
}
