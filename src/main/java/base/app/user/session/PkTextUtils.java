package base.app.user.session;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.lib.util.PreferenceCache;
import com.sh.mk.mkchat.R;

import java.util.LinkedHashMap;
import java.util.Map;

import la.shanggou.live.models.User;

/**
 * The session: the signed-in user, the sid and the token, kept in PreferenceCache.
 */
public class PkTextUtils {
    private static final String STORE = "user_session";

    private static PreferenceCache store() {
        return PreferenceCache.getNamedInstance(STORE);
    }

    /** The signed-in user, or null when signed out. */
    public static User getUser() {
        return store().getObject("user", User.class);
    }

    public static void setUser(User user) {
        store().putObject("user", user);
    }

    public static String getSid() {
        return store().getString("sid", null);
    }

    public static void setSid(String sid) {
        store().putString("sid", sid);
    }

    public static String getToken() {
        return store().getString("token", null);
    }

    public static void setToken(String token) {
        store().putString("token", token);
    }

    /** The signed-in user's params for the app's H5 pages (uid and sid); empty when signed out. */
    public static Map<String, String> getParam() {
        Map<String, String> params = new LinkedHashMap<>();
        User user = getUser();
        if (user != null) {
            params.put("uid", String.valueOf(user.uid));
            params.put("sid", String.valueOf(getSid()));
        }
        return params;
    }

    /** The gift PK rules shown in the apply dialog. */
    public static String getPkText() {
        return BaseApplication.getContext().getString(R.string.gift_pk_rule_text);
    }

    /** The PK state of the signed-in user's room: 0 without a PK, above 0 while one runs. */
    public static int getPkStatus() {
        return store().getInt("pk_status", 0);
    }

    public static void setPkStatus(int status) {
        store().putInt("pk_status", status);
    }
}
