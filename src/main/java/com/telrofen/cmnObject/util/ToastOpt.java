package com.telrofen.cmnObject.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastOpt {
    private static Toast mToast;

    /**
     * One toast at a time: a new message replaces the one on screen.
     */
    public static void createToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Shows the message for the given number of seconds.
     */
    public static void createToast(Context context, String msg, float seconds) {
        final Toast toast = show(context, msg, Toast.LENGTH_LONG);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, (long) (seconds * 1000));
    }

    private static Toast show(Context context, String msg, int duration) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
        mToast.show();
        return mToast;
    }
}
