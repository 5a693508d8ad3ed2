package com.evveza.common.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson for typed answers; a body that does not parse gives null.
 */
public class YYJson {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
