package base.app.user.session;

import android.text.TextUtils;

import com.cydezo.biz.core.base.BaseApplication;
import com.sh.mk.mkchat.R;

import com.cydezo.lib.util.GsonUtils;
import com.cydezo.lib.util.PreferenceCache;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sh.mk.mkchat.model.LoginData;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import la.shanggou.live.models.User;
import retrofit2.http.GET;
import tv.quanmin.api.impl.ApiClient;
import tv.quanmin.api.impl.model.GeneralResponse;

/**
 * The session: the signed-in user, the sid and the token, kept in PreferenceCache.
 */
public class PkTextUtils {
    private static final String STORE = "user_session";

    private static PreferenceCache store() {
        return PreferenceCache.getNamedInstance(STORE);
    }

    /** The signed-in user; an empty User when signed out. */
    public static User getUser() {
        User user = store().getObject("user", User.class);
        return user == null ? new User() : user;
    }

    public static boolean isLogin() {
        return getSid() != null && store().getObject("user", User.class) != null;
    }

    public static String getUserIdText() {
        return "ID: " + getUser().uid;
    }

    public static String getNickname() {
        return getUser().nickname;
    }

    public static boolean isMobileBound() {
        return !TextUtils.isEmpty(getUser().mobile);
    }

    /** The backend's user answer, used to refresh the stored user. */
    interface UserApi {
        @GET("user/info")
        Observable<GeneralResponse<JsonObject>> userInfo();
    }

    /** Fetches the user from the backend and lays its fields over the stored user. */
    public static void refreshUser() {
        ApiClient.create(UserApi.class).userInfo().subscribe(response -> {
            if (response.code == 0 && response.data != null && isLogin()) {
                JsonObject merged = GsonUtils.getGson().toJsonTree(getUser()).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : response.data.entrySet()) {
                    merged.add(e.getKey(), e.getValue());
                }
                setUser(GsonUtils.fromJson(merged, User.class));
            }
        }, Throwable::printStackTrace);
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

    /** The signed-in user's uid, 0 when signed out. */
    public static int getUid() {
        User user = getUser();
        return user == null ? 0 : user.uid;
    }

    /** Whether the user has a mobile number bound. */
    public static boolean isMobileBound(User user) {
        return user != null && user.mobile != null && !user.mobile.isEmpty();
    }

    /** Keeps a login's answer aside, before it is known whether it may be applied yet. */
    public static void cacheLoginData(LoginData data) {
        store().putObject("login_data", data);
    }

    /** The login answer kept by cacheLoginData, or null. */
    public static LoginData getCachedLoginData() {
        return store().getObject("login_data", LoginData.class);
    }

    /** Applies a login: its session and user become the signed-in ones. */
    public static void saveLoginData(LoginData data) {
        setSid(data.sid);
        setToken(data.token);
        setUser(data.userInfo);
    }

    /** The signed-in user's params for the app's H5 pages (uid and sid); empty when signed out. */
    public static Map<String, String> getParam() {
        Map<String, String> params = new LinkedHashMap<>();
        User user = getUser();
        if (isLogin()) {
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
