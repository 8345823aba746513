package stubs.backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The live-stream endpoints: a signed-in user applies for a gift PK, the anchor accepts or rejects it.
 */
public class StreamEndpoints {
    /** The gift PK applications by the applicant's uid; each has a status pending, accepted or rejected. */
    public static class State {
        public final Map<Integer, JsonObject> applications = new HashMap<>();
    }

    StreamEndpoints(BackendServer server) {
        server.route("stream/giftpk/apply", call -> {
            JsonObject user = call.user();
            int pkTime = Integer.parseInt(call.require("pk_time"));
            String title = call.require("title");
            int minutes = minutes(call);
            if (pkTime <= 0) {
                throw new BackendServer.ApiError(400, "pk_time must be positive");
            }
            if (title.length() > 10) {
                throw new BackendServer.ApiError(400, "标题最多10个字");
            }
            int uid = user.get("uid").getAsInt();
            synchronized (server.state) {
                Map<Integer, JsonObject> applications = server.state.area(State.class).applications;
                JsonObject old = applications.get(uid);
                if (old != null && "pending".equals(old.get("status").getAsString())) {
                    throw new BackendServer.ApiError(409, "已有等待回应的PK申请");
                }
                JsonObject application = new JsonObject();
                application.addProperty("uid", uid);
                application.addProperty("pk_time", pkTime);
                application.addProperty("title", title);
                application.addProperty("minutes", minutes);
                application.addProperty("status", "pending");
                applications.put(uid, application);
                return application;
            }
        });
        server.route("stream/giftpk/accept", call -> answer(server, call, "accepted", minutes(call)));
        server.route("stream/giftpk/reject", call -> answer(server, call, "rejected", null));
    }

    private static int minutes(BackendServer.Call call) {
        int minutes = Integer.parseInt(call.require("minutes"));
        if (minutes < 3 || minutes > 10) {
            throw new BackendServer.ApiError(400, "PK时长须为3到10分钟");
        }
        return minutes;
    }

    /** Answers the pending application of the uid in the call on behalf of the signed-in user. */
    private static JsonObject answer(BackendServer server, BackendServer.Call call, String status, Integer minutes) {
        JsonObject user = call.user();
        int uid = Integer.parseInt(call.require("uid"));
        synchronized (server.state) {
            JsonObject application = server.state.area(State.class).applications.get(uid);
            if (application == null || !"pending".equals(application.get("status").getAsString())) {
                throw new BackendServer.ApiError(404, "PK申请已失效");
            }
            if (uid == user.get("uid").getAsInt()) {
                throw new BackendServer.ApiError(400, "不能回应自己的PK申请");
            }
            application.addProperty("status", status);
            application.addProperty("answered_by", user.get("uid").getAsInt());
            if (minutes != null) {
                application.addProperty("minutes", minutes);
            }
            return application;
        }
    }
}
