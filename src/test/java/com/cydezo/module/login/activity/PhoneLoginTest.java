/*
 * Exercises the phone number login screen, the verify-code screen and the code screen's extra
 * injection under Robolectric, against the stub backend. It reuses the click, deleteLast, loading
 * and serveCaptchaOn helpers of the password login tests. openCode adds the verifyCode and isCheck
 * extras only for non-null arguments, so the injector's defaults can be checked, and code reads
 * the login code the backend issued for a number. Tests drive the screens through taps, activity
 * results and focus changes, then check toasts, started intents, result codes and the backend's
 * records.
 */
package com.cydezo.module.login.activity;

import static com.cydezo.module.login.activity.PasswordLoginTest.click;
import static com.cydezo.module.login.activity.PasswordLoginTest.deleteLast;
import static com.cydezo.module.login.activity.PasswordLoginTest.loading;
import static com.cydezo.module.login.activity.PasswordLoginTest.serveCaptchaOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.TestSupport.lastToast;
import static testing.TestSupport.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydezo.lib.util.BitmapUtils;
import com.cydezo.lib.util.PreferenceCache;
import com.cydezo.lib.util.StorageUtils;
import com.cydezo.module.login.R;
import com.cydezo.module.login.fragment.ProtocolHintDialogFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import base.app.user.session.PkTextUtils;
import stubs.backend.BackendServer;
import stubs.backend.LoginEndpoints;
import testing.TestSupport;

/** Phone login, verify-code login and the verify-code injector. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private static final String PHONE = "13800000000";
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        TestSupport.forgetLastClick();
    }

    private PhoneLoginActivity openPhone(String phone, boolean agreed) {
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.text_phone_number)).setText(phone);
        ((CheckBox) activity.findViewById(R.id.cb_phoregister)).setChecked(agreed);
        return activity;
    }

    private PhoneLoginCodeActivity openCode(String phone, Boolean agreed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneLoginCodeActivity.class);
        if (phone != null) {
            intent.putExtra("verifyCode", phone);
        }
        if (agreed != null) {
            intent.putExtra("isCheck", agreed.booleanValue());
        }
        return Robolectric.buildActivity(PhoneLoginCodeActivity.class, intent).setup().get();
    }

    private String code(String mobile) {
        return backend.state.area(LoginEndpoints.LoginState.class).code(mobile, "login");
    }

    @Test
    public void nextChecksThePhoneAndTheAgreementThenOpensTheCodeScreen() {
        // With an empty phone, next is disabled and a tap only toasts the input hint.
        PhoneLoginActivity activity = openPhone("", false);
        View next = activity.findViewById(R.id.btn_register_next);
        TextView phone = activity.findViewById(R.id.text_phone_number);
        assertFalse(next.isEnabled());
        click(next);
        assertEquals(activity.getString(R.string.hint_input_phone_num), lastToast());
        // Ten digits enable next but fail the phone check.
        phone.setText("12345678901");
        deleteLast(phone);
        assertTrue(next.isEnabled());
        click(next);
        assertEquals(activity.getString(R.string.phone_error), lastToast());

        // A valid phone without the agreement shows the hint dialog. Once the box is checked, next
        // starts the code screen for request 4353, with the phone as verifyCode and the agreement
        // as isCheck.
        phone.setText(PHONE);
        click(next);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(""));
        ((CheckBox) activity.findViewById(R.id.cb_phoregister)).setChecked(true);
        click(next);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4353, opened.requestCode);
        assertEquals(PhoneLoginCodeActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(PHONE, opened.intent.getStringExtra("verifyCode"));
        assertTrue(opened.intent.getBooleanExtra("isCheck", false));

        // Result 65552 for that request finishes the phone screen.
        activity.onActivityResult(4353, 65552, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getCodePassesTheCaptchaAndCountsDownWithoutItTheCaptchaOnBackendRefuses() {
        // With the backend captcha on and the local preference off, the code request is refused
        // with a toast, and the backend holds no code for the number.
        serveCaptchaOn(backend);
        PreferenceCache.getDefault().putBoolean("login_geetest_open", false);
        PhoneLoginActivity activity = openPhone(PHONE, true);
        TextView getCode = activity.findViewById(R.id.tv_phoregister_reget_code);
        click(getCode);
        waitFor(() -> "请先完成安全验证".equals(lastToast()));
        assertNull(code(PHONE));

        // With the preference on, the captcha passes and a code is issued. The get-code label
        // counts down from 60s while next stays clickable and the loading view is gone.
        PreferenceCache.getDefault().putBoolean("login_geetest_open", true);
        click(getCode);
        waitFor(() -> "60s".equals(getCode.getText().toString()));
        assertNotNull(code(PHONE));
        assertFalse(getCode.isClickable());
        assertTrue(activity.findViewById(R.id.btn_register_next).isClickable());
        assertFalse(loading(activity));
    }

    @Test
    public void aPickedAvatarIsSavedAsPngShownAndUploaded() {
        // Signs the user in first, so the uploaded avatar is stored under that uid.
        JsonObject user = TestSupport.signIn(backend, PHONE, "amy");
        PhoneLoginActivity activity = openPhone(PHONE, true);
        // With camera and storage granted, the upload tap opens a dialog whose view2 entry starts
        // a gallery pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(activity.findViewById(R.id.ll_register_upload));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.view2));
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

        // Writes an 8 by 8 JPEG to the cache and hands its file URI back as the pick result. The
        // image cache count is taken first, so the new copies can be counted.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        BitmapUtils.saveToFile(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), picked, Bitmap.CompressFormat.JPEG);
        int before = StorageUtils.getImageCacheDir(activity).listFiles().length;
        activity.onActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        int uid = user.get("uid").getAsInt();
        waitFor(() -> backend.state.area(LoginEndpoints.LoginState.class).avatar(uid) != null);
        // the gallery copy, then the PNG copy that is shown and uploaded
        assertEquals(before + 2, StorageUtils.getImageCacheDir(activity).listFiles().length);
        // Glide fits the decoded copy to the view; the placeholder is smaller
        ImageView head = activity.findViewById(R.id.iv_me_head);
        waitFor(() -> head.getDrawable().getIntrinsicWidth() == head.getWidth());
        // The signed-in user also ends up with a portrait.
        waitFor(() -> PkTextUtils.getUser().portrait != null);
    }

    @Test
    public void otherAppsSignInNeedsTheirAppsAndWeiboFails() {
        PhoneLoginActivity activity = openPhone(PHONE, true);
        // Without the matching apps installed, the first two buttons only toast.
        click(activity.findViewById(R.id.iv_qq_login));
        assertEquals("请安装QQ客户端", lastToast());
        click(activity.findViewById(R.id.iv_wx_login));
        assertEquals("请安装微信客户端", lastToast());
        // Tapped without the click helper, so the loading view can be checked before the looper
        // runs the posted work.
        activity.findViewById(R.id.iv_wb_login).performClick();
        assertTrue(loading(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading(activity));
    }

    @Test
    public void theCodeLogsInAndOpensTheProfileStep() {
        // An agreement passed in as true leaves the box checked.
        PhoneLoginCodeActivity activity = openCode(PHONE, true);
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_phoregister)).isChecked());
        TextView getCode = activity.findViewById(R.id.tv_phoregister_reget_code);
        // Sending the code puts the number after +86 in the hint and starts the label at 60s.
        click(getCode);
        waitFor(() -> ("验证码已通过短信发送至+86 " + PHONE).equals(((TextView) activity.findViewById(R.id.txt_hint)).getText().toString()));
        assertEquals("60s", getCode.getText().toString());

        View next = activity.findViewById(R.id.btn_register_next);
        TextView codeInput = activity.findViewById(R.id.edt_phoregister_input_code2);
        // A code that cannot match, chosen as in the reset test, is refused, and get-code becomes
        // clickable again.
        codeInput.setText("000000".equals(code(PHONE)) ? "111111" : "000000");
        assertTrue(next.isEnabled());
        click(next);
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertTrue(getCode.isClickable());

        // The right code finishes the screen with result 65552, starts the profile step with the
        // phone in EXTRA_PHONE, and signs in a user with that mobile.
        codeInput.setText(code(PHONE));
        deleteLast(codeInput);
        assertTrue(next.isEnabled());
        codeInput.setText(code(PHONE));
        click(next);
        waitFor(activity::isFinishing);
        assertEquals(65552, shadowOf(activity).getResultCode());
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddLoginUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(PHONE, profile.getStringExtra(AddLoginUserInfoActivity.EXTRA_PHONE));
        assertEquals(PHONE, PkTextUtils.getUser().mobile);
    }

    @Test
    public void leavingTheNicknameChecksIt() {
        // Another account already holds the nickname taken.
        backend.state.createUser("13900000000", "taken");
        PhoneLoginCodeActivity activity = openCode(PHONE, true);
        TextView nick = activity.findViewById(R.id.edt_phoregister_nickname);
        View icon = activity.findViewById(R.id.iv_phone_register_nickicon);
        nick.setText("free");
        // Calls the focus listener directly with false to act as leaving the field. A free name
        // shows the check icon, its animation ends, and no popup appears.
        nick.getOnFocusChangeListener().onFocusChange(nick, false);
        assertEquals(View.VISIBLE, icon.getVisibility());
        waitFor(() -> icon.getAnimation() == null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // A taken name brings up the error popup instead.
        nick.setText("taken");
        nick.getOnFocusChangeListener().onFocusChange(nick, false);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("昵称已被占用", ((TextView) popup.getContentView().findViewById(R.id.tv_error)).getText().toString());
    }

    @Test
    public void injectorFillsMobileAndAgreement() {
        // With both extras, the injector fills mobile and agreedOnEntry. Without them, mobile is
        // null, agreedOnEntry is false and the box is unchecked.
        PhoneLoginCodeActivity filled = openCode(PHONE, true);
        assertEquals(PHONE, filled.mobile);
        assertTrue(filled.agreedOnEntry);
        PhoneLoginCodeActivity empty = openCode(null, null);
        assertNull(empty.mobile);
        assertFalse(empty.agreedOnEntry);
        assertFalse(((CheckBox) empty.findViewById(R.id.cb_phoregister)).isChecked());
    }

    @Test
    public void qqSignInOnTheCodeScreenEndsItWithResult2() throws Exception {
        // Installs a package under this name, so the iv_qq_login button starts its sign-in for a
        // result instead of toasting.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        PhoneLoginCodeActivity activity = openCode(PHONE, true);
        click(activity.findViewById(R.id.iv_qq_login));
        ShadowActivity.IntentForResult qqLogin = shadowOf(activity).getNextStartedActivityForResult();
        // Returns an openid and an access token as that sign-in's result.
        activity.onActivityResult(qqLogin.requestCode, Activity.RESULT_OK, new Intent().putExtra("openid", "qq1").putExtra("access_token", "t"));
        // one task at a time: the login broadcast that follows closes the page once more
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Polls for up to 5000 ms of wall time, sleeping 5 ms between checks. If the screen never
        // finishes, the result-code check fails.
        for (long end = System.currentTimeMillis() + 5000; !activity.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(5)) {
            if (!main.isIdle()) {
                main.runOneTask();
            }
        }
        assertEquals(2, shadowOf(activity).getResultCode());
    }
}
