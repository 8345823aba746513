package com.cydezo.biz.strategy.room;

import com.cydezo.lib.util.GsonUtils;
import com.google.gson.JsonElement;

import java.util.List;

/**
 * Maps a JSON response body (an object or an array) onto model classes.
 */
public class QMJSONHelper {
    private final JsonElement json;

    public QMJSONHelper(String json) {
        this(GsonUtils.parse(json));
    }

    public QMJSONHelper(JsonElement json) {
        this.json = json;
    }

    public <T> T parseObject(Class<T> clazz) {
        return GsonUtils.fromJson(json, clazz);
    }

    public <T> List<T> parseList(Class<T> clazz) {
        return GsonUtils.toList(json, clazz);
    }
}
