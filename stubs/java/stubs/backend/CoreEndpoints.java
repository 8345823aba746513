package stubs.backend;

import com.google.gson.JsonObject;

/**
 * The user endpoints of the core screens.
 */
class CoreEndpoints {
    CoreEndpoints(BackendServer server) {
        server.route("user/gender", call -> {
            int gender = Integer.parseInt(call.require("gender"));
            if (gender != 0 && gender != 1) {
                throw new BackendServer.ApiError(400, "gender must be 0 or 1");
            }
            JsonObject user = call.user();
            synchronized (server.state) {
                user.addProperty("gender", gender);
            }
            return user;
        });
    }
}
