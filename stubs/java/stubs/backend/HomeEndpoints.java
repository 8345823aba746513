package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's endpoints: the make-friend rooms, paged over a stored list, and the room offered to
 * the signed-in user.
 */
public class HomeEndpoints {
    /** The rooms and the offered room; tests fill them through state.area(HomeEndpoints.State.class). */
    public static class State {
        public final List<JsonObject> rooms = new ArrayList<>();
        public int pageSize = 20;
        /** The room offered to the user; none (playStatus false) when null. */
        public JsonObject offeredRoom;
        /** When set, the list answers this error code instead. */
        public int failCode;
        /** While set, the list holds its answers back (for at most 5 s). */
        public volatile boolean hold;
        public int listCalls;
        public int roomInfoCalls;

        /** Adds a room whose anchor is uid, with the given title. */
        public synchronized JsonObject addRoom(int uid, String nickname, String title) {
            JsonObject room = new JsonObject();
            room.addProperty("uid", uid);
            room.addProperty("nickname", nickname);
            room.addProperty("title", title);
            room.addProperty("online", 0);
            rooms.add(room);
            return room;
        }
    }

    HomeEndpoints(BackendServer server) {
        server.route("homepage/makefriend/list", call -> {
            State state = server.state.area(State.class);
            for (int waited = 0; state.hold && waited < 5000; waited += 10) {
                Thread.sleep(10);
            }
            synchronized (state) {
                state.listCalls++;
                if (state.failCode != 0) {
                    throw new BackendServer.ApiError(state.failCode, "服务器开小差了");
                }
                int page = Integer.parseInt(call.require("page"));
                if (page < 0) {
                    throw new BackendServer.ApiError(400, "page must be 0 or more");
                }
                int from = Math.min(page * state.pageSize, state.rooms.size());
                int to = Math.min(from + state.pageSize, state.rooms.size());
                JsonObject answer = new JsonObject();
                answer.addProperty("total", state.rooms.size());
                answer.addProperty("size", state.pageSize);
                JsonArray data = new JsonArray();
                state.rooms.subList(from, to).forEach(data::add);
                answer.add("data", data);
                return answer;
            }
        });
        server.route("homepage/room/info", call -> {
            call.user();
            State state = server.state.area(State.class);
            synchronized (state) {
                state.roomInfoCalls++;
                if (state.offeredRoom != null) {
                    return state.offeredRoom;
                }
                JsonObject none = new JsonObject();
                none.addProperty("uid", 0);
                none.addProperty("playStatus", false);
                return none;
            }
        });
    }
}
