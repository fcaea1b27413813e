/*
 * A single shared Gson turns JSON text into an instance of the given class and turns objects back
 * into JSON.
 */
package com.sytanix.yunnan.utils;

import com.google.gson.Gson;

/**
 * Gson 的 JSON 与对象互转。
 */
public class GsonTools {
    private static final Gson GSON = new Gson();

    public static <T> T changeGsonToBean(String gsonString, Class<T> cls) {
        return GSON.fromJson(gsonString, cls);
    }

    public static String createGsonString(Object object) {
        return GSON.toJson(object);
    }
}
