// Stand-in for the QQ SDK's ThreadManager (not served by Maven; the QQ app is not here): the main-thread Handler.
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
