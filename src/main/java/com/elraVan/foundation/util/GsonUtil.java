/*
 * Converts between JSON text and Java objects with Gson, creating a new Gson instance on each
 * call. Lists are built element by element for a given class.
 */
package com.elraVan.foundation.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {
    /**
     * 将json字符串转化为实体类
     */
    public static <T> T parseFromStringToBean (String jsonStr, Class<T> clazz) {
        T t = new Gson().fromJson(jsonStr, clazz);
        return t;
    }

    /*
     bean转json字符串
     */
    public static String parseFromBeanToString (Object object) {
        return new Gson().toJson(object);
    }

    /**
     *通过字符串转化为泛型列表
     * @param json
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> List<T> parseFromStringToList (String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        Gson gson = new Gson();
        // The whole text must be a JSON array. Each element is converted with the concrete class,
        // since a List<T> type would lose T to erasure.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            list.add(gson.fromJson(elem, cls));
        }
        return list;
    }
}
