/*
 * Wraps one shared Gson with default settings for converting objects to and from JSON, plus
 * readers for single fields of a JsonObject.
 */
package com.cydezo.lib.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson helpers shared by the app.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, TypeToken<T> type) {
        return GSON.fromJson(json, type.getType());
    }

    public static <T> T fromJson(JsonElement json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static JsonElement parse(String json) {
        return JsonParser.parseString(json);
    }

    public static <T> List<T> toList(JsonElement array, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // getAsJsonArray throws when the element isn't an array, so an object body must go through
        // fromJson instead; each element becomes one item, in order.
        for (JsonElement element : array.getAsJsonArray()) {
            list.add(GSON.fromJson(element, clazz));
        }
        return list;
    }

    public static String getString(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // A missing key and an explicit JSON null both give null; a number value comes back as its
        // text.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public static int getInt(JsonObject object, String key, int def) {
        JsonElement value = object.get(key);
        // Missing or null falls back to def; a value that isn't a number throws.
        return value == null || value.isJsonNull() ? def : value.getAsInt();
    }
}
