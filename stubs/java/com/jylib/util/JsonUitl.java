/*
 * Stand-in for the com.jylib HTTP/base library (not served by any registry), written from its
 * callers: JSON text to beans with Gson (keys = field names, or @SerializedName).
 */
package com.jylib.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUitl {
    private static final Gson GSON = new Gson();

    public static <T> T stringToObject(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static <T> List<T> stringToList(String json, Class<T> cls) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
