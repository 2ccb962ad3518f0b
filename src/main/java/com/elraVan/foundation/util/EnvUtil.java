/*
 * Caches a debuggable flag that stays false until syncIsDebug tests FLAG_DEBUGGABLE in the
 * application info.
 */
package com.elraVan.foundation.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class EnvUtil {

    private static Boolean isDebug = false;

    public static Boolean isDebug() {
        return isDebug;
    }

    public static void syncIsDebug (Context context) {
        // A failure while reading the application info falls back to non-debug.
        try {
            isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ;
        } catch (Exception e) {
            isDebug = false;
        }
    }
}
