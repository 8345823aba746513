package stubs.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The profile-edit endpoints: profile fields, the voice, upload tokens and the cloud storage's upload
 * itself (at "upload/file/upload", the address the token answer names), which keeps the files it gets.
 */
public class ProfileEndpoints {
    /** The largest file the storage takes. */
    static final int MAX_FILE_BYTES = 4 << 20;

    /** Tokens given out (token to file name) and the files received (key to bytes). */
    public static class Uploads {
        final Map<String, String> tokens = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
    }

    ProfileEndpoints(BackendServer server) {
        server.route("user/info", BackendServer.Call::user);
        server.route("user/voice", call -> {
            JsonObject user = call.user();
            String voice = call.require("voice");
            synchronized (server.state) {
                user.addProperty("voice", voice);
            }
            return user;
        });
        server.route("user/update", call -> {
            JsonObject user = call.user();
            JsonObject changes = new JsonObject();
            for (String field : new String[]{"nickname", "profession", "description", "city"}) {
                if (call.param(field) != null) {
                    changes.addProperty(field, call.require(field));
                }
            }
            if (call.param("gender") != null) {
                changes.addProperty("gender", number(call.param("gender"), 0, 1, "gender"));
            }
            if (call.param("emotion") != null) {
                changes.addProperty("emotion", number(call.param("emotion"), 0, 4, "emotion"));
            }
            if (call.param("birth") != null) {
                if (!call.param("birth").matches("(19|20)\\d\\d-\\d{1,2}-\\d{1,2}")) {
                    throw new BackendServer.ApiError(400, "birth must be yyyy-M-d");
                }
                changes.addProperty("birth", call.param("birth"));
            }
            if (call.param("portrait") != null) {
                // a new avatar waits for review before it is shown
                changes.addProperty("portraitPending", call.require("portrait"));
            }
            synchronized (server.state) {
                changes.entrySet().forEach(e -> user.add(e.getKey(), e.getValue()));
            }
            return user;
        });
        server.route("upload/token", call -> {
            call.user();
            String fileName = call.require("fileName");
            Uploads uploads = server.state.area(Uploads.class);
            JsonObject data = new JsonObject();
            String token = UUID.randomUUID().toString();
            synchronized (uploads) {
                uploads.tokens.put(token, fileName);
            }
            data.addProperty("token", token);
            data.addProperty("uploadDomain", "http://" + call.header("Host") + "/upload");
            return data;
        });
        server.route("upload/file/upload", call -> {
            Map<String, byte[]> parts = multipart(call);
            String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
            Uploads uploads = server.state.area(Uploads.class);
            String key;
            synchronized (uploads) {
                String fileName = token == null ? null : uploads.tokens.remove(token);
                if (fileName == null) {
                    throw new BackendServer.ApiError(401, "invalid upload token");
                }
                if (!parts.containsKey("file") || parts.get("file").length == 0) {
                    throw new BackendServer.ApiError(400, "missing file");
                }
                if (parts.get("file").length > MAX_FILE_BYTES) {
                    throw new BackendServer.ApiError(413, "file too large");
                }
                key = UUID.randomUUID() + "/" + fileName;
                uploads.files.put(key, parts.get("file"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("key", key);
            answer.addProperty("url", "http://" + call.header("Host") + "/upload/files/" + key);
            return new BackendServer.Raw(answer.toString());
        });
    }

    private static int number(String text, int min, int max, String name) {
        try {
            int value = Integer.parseInt(text);
            if (value >= min && value <= max) {
                return value;
            }
        } catch (NumberFormatException ignore) {
            // answered below
        }
        throw new BackendServer.ApiError(400, name + " must be " + min + ".." + max);
    }

    /** The named parts of a multipart/form-data body. */
    private static Map<String, byte[]> multipart(BackendServer.Call call) {
        String type = call.header("Content-Type");
        Map<String, byte[]> parts = new HashMap<>();
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
