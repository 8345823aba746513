/*
 * Exercises the password login screen, the reset-password screen and their extra injection under
 * Robolectric, against a stub backend whose login area keeps users, passwords, issued codes and
 * captcha challenges. The static helpers click, deleteLast, loading and serveCaptchaOn are shared
 * with the phone login tests. Tests build activities with their fields filled, tap the buttons,
 * and read the outcome from toasts, the finishing state, result codes, started intents and the
 * signed-in user. The captcha cases pair the backend's geetest_open switch with the local
 * login_geetest_open preference.
 */
package com.cydezo.module.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.TestSupport.lastToast;
import static testing.TestSupport.waitFor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.cydezo.lib.util.PreferenceCache;
import com.cydezo.module.login.R;
import com.cydezo.module.login.fragment.ProtocolHintDialogFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import base.app.user.session.PkTextUtils;
import stubs.backend.BackendServer;
import stubs.backend.ConfigEndpoints;
import stubs.backend.LoginEndpoints;
import testing.TestSupport;

/** Password login, reset password and their injectors. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    private static final String PHONE = "13800000000";
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        TestSupport.forgetLastClick();
    }

    /**
     * Creates a user with the nickname amy and stores the password in the stub's login area. It
     * returns the user's JSON, whose uid the tests compare with the signed-in user.
     */
    private JsonObject user(String mobile, String password) {
        JsonObject user = backend.state.createUser(mobile, "amy");
        backend.state.area(LoginEndpoints.LoginState.class).setPassword(mobile, password);
        return user;
    }

    static void click(View view) {
        // Moves the main looper's clock on by a second before each tap, so consecutive clicks are
        // at least a second apart. It then runs everything the tap posted, so the results are in
        // place when the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Deletes the field's last character, as the keyboard's delete key does. */
    static void deleteLast(TextView field) {
        // The field must not be empty: on an empty one the start index would be -1.
        field.getEditableText().delete(field.length() - 1, field.length());
    }

    /** Takes the network away; returns what to give back. */
    static NetworkInfo offline(Context context) {
        // Saves the active network info before clearing it on the shadow. Callers restore it with
        // setActiveNetworkInfo on the same shadow, as the checks test does.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return online;
    }

    /** Maps a path that no screen of this build has to a screen, to see the route taken. */
    @SuppressWarnings("unchecked")
    static void route(String path, Class<?> target) throws Exception {
        // Reaches ARouter's static route table through reflection and adds an activity route for
        // the path in the login group, with priority -1 and extra Integer.MIN_VALUE. Navigating to
        // the path then starts target, and the test can read that start.
        Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        routes.setAccessible(true);
        ((Map<String, RouteMeta>) routes.get(null)).put(path,
                RouteMeta.build(RouteType.ACTIVITY, target, path, "login", null, -1, Integer.MIN_VALUE));
    }

    private PwdLoginActivity openPwd(String name, String password, boolean agreed) {
        // Fills the fields after the activity is set up, then returns it for the test to tap.
        PwdLoginActivity activity = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.edt_login_username)).setText(name);
        ((TextView) activity.findViewById(R.id.edt_login_psw)).setText(password);
        ((CheckBox) activity.findViewById(R.id.cb_phoregister)).setChecked(agreed);
        return activity;
    }

    /** The backend serves geetest_open as "1": it asks logins and SMS codes for the captcha's verification. */
    static void serveCaptchaOn(BackendServer backend) {
        // Walks every entry of the config group and overwrites value only where key_word is
        // geetest_open, leaving other keys untouched.
        for (JsonElement entry : backend.state.area(ConfigEndpoints.State.class).udata.getAsJsonArray("jiaoyou_hekafei_group")) {
            if ("geetest_open".equals(entry.getAsJsonObject().get("key_word").getAsString())) {
                entry.getAsJsonObject().addProperty("value", "1");
            }
        }
    }

    static boolean loading(android.app.Activity activity) {
        FrameLayout frame = activity.findViewById(R.id.load_frame);
        // A visible frame is not enough: it must also hold a first child that is itself visible.
        return frame.getVisibility() == View.VISIBLE && frame.getChildCount() > 0
                && frame.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    @Test
    public void loginButtonNeedsBothFieldsAndTheLastNameIsFilledIn() {
        // The stored last login name is filled into the name field on open, and the button stays
        // disabled until the password also holds text.
        PreferenceCache.getDefault().putString("last_user_login_name", PHONE);
        PwdLoginActivity activity = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.edt_login_username);
        View button = activity.findViewById(R.id.btn_login_login);
        assertEquals(PHONE, name.getText().toString());
        assertFalse(button.isEnabled());
        TextView password = activity.findViewById(R.id.edt_login_psw);
        password.setText("abc123");
        assertTrue(button.isEnabled());
        deleteLast(name);
        deleteLast(password);
        // Shortening both fields by one character keeps the button enabled; clearing the name then
        // disables it.
        assertTrue(button.isEnabled());
        name.setText("");
        assertFalse(button.isEnabled());
    }

    @Test
    public void theChecksRunBeforeAnyRequest() {
        // Opens with a 5-digit name, a 3-character password and the agreement unchecked, so each
        // check can fail in turn: network first, then agreement, then phone, then password length.
        PwdLoginActivity activity = openPwd("12345", "abc", false);
        View button = activity.findViewById(R.id.btn_login_login);
        NetworkInfo online = offline(activity);
        click(button);
        assertEquals(activity.getString(R.string.reload_data_text), lastToast());

        // With the saved network restored, the next tap stops at the agreement hint dialog
        // instead.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
        click(button);
        ProtocolHintDialogFragment hint = (ProtocolHintDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        assertNotNull(hint);
        // Accepting the hint checks the box but starts no request, so no loading view shows.
        click(((AlertDialog) hint.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_phoregister)).isChecked());
        assertFalse(loading(activity));

        // 12345 fails the phone check. A valid phone then moves on to the length check, which the
        // 3-character password fails.
        click(button);
        assertEquals(activity.getString(R.string.phone_error), lastToast());
        ((TextView) activity.findViewById(R.id.edt_login_username)).setText(PHONE);
        click(button);
        assertEquals(activity.getString(R.string.tip_psw_length), lastToast());
    }

    @Test
    public void goodInputPassesTheCaptchaAndLogsInWithoutItTheCaptchaOnBackendRefuses() {
        // The backend requires the captcha while the local preference is off, so the login goes
        // out without one. The backend refuses it with a toast and the screen stays open.
        JsonObject user = user(PHONE, "abc123");
        serveCaptchaOn(backend);
        PreferenceCache.getDefault().putBoolean("login_geetest_open", false);
        PwdLoginActivity activity = openPwd(PHONE, "abc123", true);
        click(activity.findViewById(R.id.btn_login_login));
        waitFor(() -> "请先完成安全验证".equals(lastToast()));
        assertFalse(activity.isFinishing());

        // With the preference on, the client passes one captcha challenge, logs in as the created
        // user, finishes, and stores the phone as the last login name.
        PreferenceCache.getDefault().putBoolean("login_geetest_open", true);
        click(activity.findViewById(R.id.btn_login_login));
        waitFor(activity::isFinishing);
        assertEquals(1, backend.state.area(LoginEndpoints.LoginState.class).challengesIssued());
        assertEquals(user.get("uid").getAsInt(), PkTextUtils.getUser().uid);
        assertEquals(PHONE, PreferenceCache.getDefault().getString("last_user_login_name", null));
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndWithoutCaptchaTheLoginGoesStraightOn() {
        // With the captcha off on both sides, a wrong password shows the error toast, clears the
        // loading view and leaves the button clickable for a retry.
        user(PHONE, "abc123");
        PreferenceCache.getDefault().putBoolean("login_geetest_open", false);
        PwdLoginActivity activity = openPwd(PHONE, "wrong1", true);
        View button = activity.findViewById(R.id.btn_login_login);
        click(button);
        waitFor(() -> "手机号或密码错误".equals(lastToast()));
        assertFalse(loading(activity));
        assertTrue(button.isClickable());
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.edt_login_psw)).setText("abc123");
        // The right password then logs in and finishes, and the backend has issued no captcha
        // challenge.
        click(button);
        waitFor(activity::isFinishing);
        assertNotNull(PkTextUtils.getUser());
        assertEquals(0, backend.state.area(LoginEndpoints.LoginState.class).challengesIssued());
    }

    @Test
    public void aHandedOverSessionIsCheckedThenSavedWithResult2() throws Exception {
        // Hands a session to the screen through onActivityResult with request 1, result 1331, and
        // sid and token extras. A sid the backend knows, for a user with a mobile, logs that user
        // in and ends the screen with result 2.
        JsonObject bound = user(PHONE, "abc123");
        PwdLoginActivity activity = openPwd("", "", true);
        Intent data = new Intent().putExtra("sid", backend.state.signIn(bound.get("uid").getAsInt())).putExtra("token", "t");
        activity.onActivityResult(1, 1331, data);
        waitFor(activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(bound.get("uid").getAsInt(), PkTextUtils.getUser().uid);

        activity = openPwd("", "", true);
        // The same flow with result 1998 and a sid the backend does not know ends in a failure
        // toast.
        activity.onActivityResult(1, 1998, new Intent().putExtra("sid", "unknown").putExtra("token", "t"));
        waitFor(() -> "授权失败".equals(lastToast()));

        // A user without a mobile does not finish the screen. The screen caches the user, sets
        // Dirty_ plus the uid in the named preferences, and starts the verify-mobile route for a
        // result with mode 2, type 1 and the bind title. The route points at ResetPassWordActivity
        // so the started intent can be read.
        route("/login/verify_mobile", ResetPassWordActivity.class);
        JsonObject unbound = backend.state.createUser("13900000000", "bob");
        unbound.remove("mobile");
        int uid = unbound.get("uid").getAsInt();
        PwdLoginActivity third = openPwd("", "", true);
        third.onActivityResult(1, 1331, new Intent().putExtra("sid", backend.state.signIn(uid)).putExtra("token", "t"));
        ShadowActivity shadow = shadowOf(third);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent bind = shadow.getNextStartedActivityForResult().intent;
        assertEquals(2, bind.getIntExtra("VerifyMobileActivity:KEY_MODE", 0));
        assertEquals(1, bind.getIntExtra("VerifyMobileActivity:KEY_TYPE", 0));
        assertEquals(third.getString(R.string.bind_mobile), bind.getStringExtra("VerifyMobileActivity:KEY_TITLE"));
        assertTrue(PreferenceCache.getNamedInstance("com.tuji.live.tv").getBoolean("Dirty_" + uid, false));
        assertEquals(uid, PkTextUtils.getCachedLoginData().userInfo.uid);
        assertFalse(third.isFinishing());
    }

    @Test
    public void forgetPasswordAndRegisterRouteToTheirPaths() throws Exception {
        // Both paths point at screens of this module, so the started activity's class name shows
        // which route each link took.
        route("/login/findback/password", ResetPassWordActivity.class);
        route("/login/phone/register", UserGenderActivity.class);
        PwdLoginActivity activity = openPwd("", "", false);
        click(activity.findViewById(R.id.tv_login_forget));
        assertEquals(ResetPassWordActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        click(activity.findViewById(R.id.iv_login_register));
        assertEquals(UserGenderActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private ResetPassWordActivity openReset() {
        // The injector test checks that this mobile extra lands in the mobile field.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPassWordActivity.class).putExtra("mobile", PHONE);
        return Robolectric.buildActivity(ResetPassWordActivity.class, intent).setup().get();
    }

    @Test
    public void resetSendsACodeThenChangesThePassword() {
        user(PHONE, "old123");
        serveCaptchaOn(backend);
        ResetPassWordActivity activity = openReset();
        TextView getCode = activity.findViewById(R.id.tv_reset_get_code);
        LoginEndpoints.LoginState state = backend.state.area(LoginEndpoints.LoginState.class);
        View complete = activity.findViewById(R.id.btn_reset_complete);
        // The first code request meets a "busy" validate reply. The test waits until the complete
        // button is clickable before clearing the reply.
        state.validateReply = "busy";
        click(getCode);
        waitFor(complete::isClickable);
        state.validateReply = null;
        // The second request sends a code: the tag shows the phone masked as 138****0000, and the
        // get-code label starts at 60s. The label stays unclickable until more than 60 seconds
        // pass on the looper clock; 61 is used here.
        click(getCode);
        waitFor(() -> "已向138****0000发送验证码，请查收".equals(((TextView) activity.findViewById(R.id.tv_reset_tag)).getText().toString()));
        assertEquals("60s", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertTrue(getCode.isClickable());

        TextView password = activity.findViewById(R.id.edt_reset_psw);
        // Tapping complete with no password, then with a 5-character one, gives the
        // missing-password toast and then the length toast.
        click(complete);
        assertEquals(activity.getString(R.string.tip_no_psw), lastToast());
        password.setText("new45");
        click(complete);
        assertEquals(activity.getString(R.string.tip_psw_length), lastToast());

        String code = backend.state.area(LoginEndpoints.LoginState.class).code(PHONE, "reset");
        TextView codeInput = activity.findViewById(R.id.edt_reset_code);
        // Types a code that cannot match: 111111 when the issued code is 000000, otherwise 000000.
        // The backend rejects it and the screen stays open.
        codeInput.setText("000000".equals(code) ? "111111" : "000000");
        password.setText("new456");
        click(complete);
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertFalse(activity.isFinishing());
        codeInput.setText(code);
        // Shortening the code and the password by one character each keeps complete enabled.
        deleteLast(codeInput);
        deleteLast(password);
        assertTrue(complete.isEnabled());
        // With the issued code and a 6-character password, the change goes through and the screen
        // finishes.
        codeInput.setText(code);
        password.setText("new456");
        click(complete);
        waitFor(activity::isFinishing);

        // Logging in with the new password confirms that the backend stored it.
        PwdLoginActivity login = openPwd(PHONE, "new456", true);
        click(login.findViewById(R.id.btn_login_login));
        waitFor(login::isFinishing);
    }

    @Test
    public void getCodeOfflineOnlyToasts() {
        ResetPassWordActivity activity = openReset();
        offline(activity);
        click(activity.findViewById(R.id.tv_reset_get_code));
        assertEquals(activity.getString(R.string.reload_data_text), lastToast());
    }

    @Test
    public void injectorsFillTheExtras() {
        // An :AUTH_KEY extra lands in authKey; without the extra, the field stays null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PwdLoginActivity.class).putExtra(":AUTH_KEY", "key1");
        assertEquals("key1", Robolectric.buildActivity(PwdLoginActivity.class, intent).setup().get().authKey);
        assertNull(Robolectric.buildActivity(PwdLoginActivity.class).setup().get().authKey);
        assertEquals(PHONE, openReset().mobile);
    }
}
