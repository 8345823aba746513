package tv.quanmin.api.impl.query;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.app.user.session.PkTextUtils;
import la.shanggou.live.models.User;

/**
 * Builds the query of the multi-config ("udata") endpoint: the keys asked for go comma-separated in "keys".
 * withDefaults adds the client's platform, system version and signed-in uid; without withCache(true) a
 * timestamp "_t" makes every request distinct, so no HTTP cache on the way can answer it.
 */
public class QueryBuilder {
    private final List<String> keys = new ArrayList<>();
    private boolean defaults;
    private boolean cache;

    public QueryBuilder withDefaults(boolean defaults) {
        this.defaults = defaults;
        return this;
    }

    public QueryBuilder withCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public QueryBuilder add(String key) {
        if (!keys.contains(key)) {
            keys.add(key);
        }
        return this;
    }

    public Map<String, String> build() {
        Map<String, String> query = new HashMap<>();
        query.put("keys", TextUtils.join(",", keys));
        if (defaults) {
            query.put("platform", "android");
            query.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
            User user = PkTextUtils.getUser();
            if (user != null) {
                query.put("uid", String.valueOf(user.uid));
            }
        }
        if (!cache) {
            query.put("_t", String.valueOf(System.currentTimeMillis()));
        }
        return query;
    }
}
