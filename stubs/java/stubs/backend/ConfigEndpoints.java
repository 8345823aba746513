package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The config endpoints: the multi-config ("udata") blocks asked for by key, and the app config of a uid.
 * The config is read from stubs/data (udata.json, app_config.json) when the state is made; tests change it
 * through {@link State}.
 */
public class ConfigEndpoints {
    /** The config the server holds. */
    public static class State {
        /** The udata blocks' data by key. */
        public final JsonObject udata = read("udata.json");
        /** The default app config. */
        public final JsonObject appConfig = read("app_config.json");
        /** Per-uid app config entries, laid over the default one. */
        public final Map<String, JsonObject> userConfigs = new HashMap<>();
        /** While true the udata endpoint fails with HTTP 500. */
        public boolean down;
        /** The keys of the last udata call. */
        public List<String> asked;

        private static JsonObject read(String name) {
            try {
                byte[] bytes = Files.readAllBytes(Paths.get(System.getProperty("backend.data", "stubs/data"), name));
                return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("cannot read the backend's " + name, e);
            }
        }
    }

    ConfigEndpoints(BackendServer server) {
        server.route("udata/multi", call -> {
            State state = server.state.area(State.class);
            synchronized (state) {
                if (state.down) {
                    throw new IllegalStateException("udata is down");
                }
                JsonObject answer = new JsonObject();
                state.asked = Arrays.asList(call.require("keys").split(","));
                for (String key : state.asked) {
                    JsonElement data = state.udata.get(key);
                    if (data != null) {
                        JsonObject block = new JsonObject();
                        block.add("data", data.deepCopy());
                        block.addProperty("fingerprint", fingerprint(data));
                        answer.add(key, block);
                    }
                }
                return answer;
            }
        });
        server.route("config/app", call -> {
            State state = server.state.area(State.class);
            synchronized (state) {
                JsonObject config = state.appConfig.deepCopy();
                String uid = call.param("uid");
                JsonObject own = uid == null ? null : state.userConfigs.get(uid);
                if (own != null) {
                    for (Map.Entry<String, JsonElement> e : own.entrySet()) {
                        config.add(e.getKey(), e.getValue().deepCopy());
                    }
                }
                return config;
            }
        });
    }

    static String fingerprint(JsonElement data) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(data.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }
}
