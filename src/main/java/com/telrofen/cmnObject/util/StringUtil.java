/*
 * String checks: an emptiness test that delegates to TextUtils, and a JSON test that accepts
 * either a JSON object or a JSON array.
 */
package com.telrofen.cmnObject.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isJson(String s) {
        try {
            // The text counts as JSON if it parses as an object or, failing that, as an array;
            // text that parses as neither returns false.
            new JSONObject(s);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                new JSONArray(s);
            } catch (Exception ex) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
