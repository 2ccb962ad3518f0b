/*
 * Opens the SMS app with a number and a prefilled body, and checks whether a string has the
 * mobile-number form.
 */
package com.telrofen.cmnObject.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class Util {
    public static void sendSms(String phone, String msg, Context context) {
        // The phone string is concatenated into the smsto URI without encoding.
        Uri smsToUri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", msg);
        context.startActivity(intent);
    }

    public static boolean isMobileNO(String tel){
        if(TextUtils.isEmpty(tel)){
            return false;
        }
        // 11 位，以 13/15/18 开头
        String str ="[1][358]\\d{9}";
        // matches requires the whole string to fit the pattern, so spaces or a country prefix make
        // it fail.
        return tel.matches(str);
    }
}
