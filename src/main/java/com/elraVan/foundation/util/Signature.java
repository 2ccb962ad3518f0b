/*
 * Obscures strings by shifting each character code by a fixed salt plus twice its index, reversing
 * the order, then URL-encoding the result as UTF-8. create first appends "__" and a seconds
 * timestamp corrected by an offset stored in SharedPreferences. encode transforms the text as is.
 */
package com.elraVan.foundation.util;

import com.blankj.utilcode.util.SPUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数据加密
 */

public class Signature {

    // 加密的盐
    private static int STATIC_SALT = 2;
    public static String TIME_SPACE_KEY = "timeSpaceKey";

    /**
     * 用于创建签名
     * @param secString 要进行加密的字符串
     * @return 返回加密后的字符串
     */
    public static String create (String secString) {
        // Offset in seconds from the SharedPreferences file "project", defaulting to 0 when never
        // stored. It is added to the local clock.
        int spce = SPUtils.getInstance("project").getInt(TIME_SPACE_KEY, 0);
        // 使用url安全来限制字符添加?=>%3F = >%3D /=>%2F
        long current = System.currentTimeMillis() / 1000;
        String nonsString = "" + (current + spce);
        // For example, "x" at local time 1000 s with offset 5 becomes "x__1005" before encoding.
        String finalStr = secString + "__" + nonsString;
        String codeString = getCodeString(finalStr);

        String encoded = null;

        try {
            encoded = URLEncoder.encode(codeString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }

        // Stays null if the UTF-8 encoding call throws.
        return encoded;
    }

    /**
     *
     * 用来加密要传输的参数
     * @param secString 需要加密的参数
     * @return 加密后的字符串
     */
    public static String encode (String secString) {

        String codeString = getCodeString(secString);
        String encoded = null;

        try {
            encoded = URLEncoder.encode(codeString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }

        return encoded;
    }

    /**
     * 加密逻辑
     * @param secString
     * @return
     */
    private static String getCodeString (String secString) {
        // 加密
        List<Integer> codeList = getCodeListFromString(secString);
        return getStringFromCodeList(codeList);
    }

    private static List<Integer> getCodeListFromString(String secString) {
        List<Integer> codeList = new ArrayList<>();
        char[] stringArray = new char[secString.length()];
        secString.getChars(0, stringArray.length, stringArray, 0);
        for (int i = 0; i < stringArray.length; i++) {
            // Example for "ab": 'a' 97+2+0 = 99 and 'b' 98+2+2 = 102. After reversal the codes are
            // 102, 99, which read back as "fc".
            codeList.add((int)stringArray[i] + STATIC_SALT + i *2);

        }

        // 翻转列表
        Collections.reverse(codeList);

        return codeList;

    }

    /**
     * 把密码转化为字符串
     * @param codeList 密码列表
     * @return 返回加密后的码字符串
     */
    private static String getStringFromCodeList(List<Integer> codeList) {
        String string = "";
        for (int i = 0; i < codeList.size(); i++ ) {
            // The cast keeps only the low 16 bits of each code.
            string += (char)codeList.get(i).intValue();
        }
        return string;

    }
}
