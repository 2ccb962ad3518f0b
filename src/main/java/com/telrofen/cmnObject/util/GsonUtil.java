/*
 * Thin wrappers around Gson for turning JSON into objects and back; each call builds a new Gson
 * instance.
 */
package com.telrofen.cmnObject.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {
    public static <T> T toBean(String s, Class<T> clazz) {
        return new Gson().fromJson(s, clazz);
    }

    public static String toString(Object obj) {
        return new Gson().toJson(obj);
    }

    public static <T>List<T> toList(String jsonArray, Class<T> clazz){
        List<T> list = new ArrayList<>();
        Gson gson = new Gson();
        try {
            // If the input is not a JSON array, the exception is caught and an empty list is
            // returned; a failure partway through keeps the elements already converted.
            JsonArray elements = new JsonParser().parse(jsonArray).getAsJsonArray();
            for (JsonElement element : elements) {
                T t = gson.fromJson(element, clazz);
                list.add(t);
            }
        } catch (Exception e) {
            Log.d("error:",e.getMessage());
        }
        return list;
    }
}
