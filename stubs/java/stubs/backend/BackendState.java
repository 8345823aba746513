package stubs.backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The backend stand-in's users and sessions, in memory.
 */
public class BackendState {
    private final Map<Integer, JsonObject> users = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Object> areas = new HashMap<>();
    private int nextUid = 10001;

    synchronized void reset() {
        users.clear();
        sessions.clear();
        areas.clear();
        nextUid = 10001;
    }

    /** A new user with the given phone number and nickname. */
    public synchronized JsonObject createUser(String mobile, String nickname) {
        JsonObject user = new JsonObject();
        int uid = nextUid++;
        user.addProperty("uid", uid);
        user.addProperty("nickname", nickname);
        user.addProperty("mobile", mobile);
        user.addProperty("gender", -1);
        users.put(uid, user);
        return user;
    }

    public synchronized JsonObject user(int uid) {
        return users.get(uid);
    }

    public synchronized JsonObject userByMobile(String mobile) {
        for (JsonObject user : users.values()) {
            if (user.has("mobile") && user.get("mobile").getAsString().equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    /** Opens a session for the user and returns its sid. */
    public synchronized String signIn(int uid) {
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, uid);
        return sid;
    }

    public synchronized JsonObject userBySid(String sid) {
        Integer uid = sid == null ? null : sessions.get(sid);
        return uid == null ? null : users.get(uid);
    }

    /** The state an area of endpoints keeps, created on first use and dropped by reset. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T area(Class<T> type) {
        Object value = areas.get(type.getName());
        if (value == null) {
            try {
                value = type.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            areas.put(type.getName(), value);
        }
        return (T) value;
    }
}
