/*
 * Parses JSON into a given class through one shared Gson instance, which Gson allows many threads
 * to use at once.
 */
package com.veltetra.uniitown.utils;

import com.google.gson.Gson;

/**
 * JSON 解析 (Gson).
 */
public class Json_U {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
