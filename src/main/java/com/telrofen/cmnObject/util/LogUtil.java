package com.telrofen.cmnObject.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "yirimao";

    public static void logD(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logI(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
