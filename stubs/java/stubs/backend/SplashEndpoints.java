package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The launch ads endpoint: it answers the ads of the asked type that the server holds.
 */
public class SplashEndpoints {
    /** The ads the server holds, each with its "type". */
    public static class Ads {
        public final List<JsonObject> list = new ArrayList<>();
        /** How long the answer is held back, as a slow server would. */
        public long delayMillis;
    }

    SplashEndpoints(BackendServer server) {
        Gson gson = new Gson();
        server.route("ads/splash", call -> {
            String type = call.require("type");
            Ads ads = server.state.area(Ads.class);
            Thread.sleep(ads.delayMillis);
            List<JsonObject> matching = new ArrayList<>();
            synchronized (ads) {
                for (JsonObject ad : ads.list) {
                    if (type.equals(ad.get("type").getAsString())) {
                        matching.add(ad);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", gson.toJsonTree(matching));
            return data;
        });
    }
}
