// Stand-in for ali-auth's CallbackContext (not served by Maven; no Taobao app here): no sign-in screen was started, so no result to read.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
