package com.cydezo.biz.strategy.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.backend.ConfigEndpoints;
import testing.TestSupport;

/** The config tests' steps: fresh holders for each test, the backend's config state. */
class ConfigTestSupport {
    /** The backend, emptied, with its config read again from stubs/data; the holders start anew. */
    static ConfigEndpoints.State backendConfig() throws Exception {
        Field instances = AppConfigHolder.class.getDeclaredField("INSTANCES");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        return TestSupport.backend().state.area(ConfigEndpoints.State.class);
    }

    /** A hekafei group of key/value pairs. */
    static JsonArray group(String... keyValues) {
        JsonArray group = new JsonArray();
        for (int i = 0; i < keyValues.length; i += 2) {
            JsonObject bean = new JsonObject();
            bean.addProperty("key_word", keyValues[i]);
            bean.addProperty("value", keyValues[i + 1]);
            group.add(bean);
        }
        return group;
    }
}
