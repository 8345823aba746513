/*
 * Drives the gender-choice screen under Robolectric against the stub backend from TestSupport,
 * building a fresh activity per test through open(). The tests cover the two-way selection and its
 * styling, the order of checks on confirm, a submit rejected without a session, and the double
 * back press that exits. Signing in through TestSupport before open() lets a submit reach the
 * backend user record that is checked afterwards.
 */
package com.cydezo.module.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.TestSupport.lastToast;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.cydezo.lib.util.PreferenceCache;
import com.cydezo.module.login.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import base.app.user.session.PkTextUtils;
import stubs.backend.BackendServer;
import testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class UserGenderActivityTest {
    /**
     * setup() takes the activity through create, start and resume, so its views are laid out and
     * clickable on return.
     */
    private UserGenderActivity open() {
        return Robolectric.buildActivity(UserGenderActivity.class).setup().get();
    }

    @Test
    public void choosingAGenderAndConfirmingStoresItAndCloses() {
        BackendServer backend = TestSupport.backend();
        JsonObject user = TestSupport.signIn(backend, "13800000000", "amy");
        UserGenderActivity activity = open();
        View confirm = activity.findViewById(R.id.btn_gender_confirm);
        // Until a gender is picked, the confirm button is expected to ignore clicks.
        assertFalse(confirm.isClickable());

        activity.findViewById(R.id.ll_gender_boy_layout).performClick();
        TextView boy = activity.findViewById(R.id.tv_gender_boy_name);
        assertEquals(0xFF222222, boy.getCurrentTextColor());
        assertEquals(Typeface.BOLD, boy.getTypeface().getStyle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_gender_boy_select).getVisibility());
        assertTrue(confirm.isClickable());
        assertEquals(1f, confirm.getAlpha(), 0);

        // Picking the other option must clear the first one's styling, and the girl choice is
        // reported as gender 0.
        activity.findViewById(R.id.ll_gender_girl_layout).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_gender_boy_select).getVisibility());
        assertEquals(0xFFBBBBBB, boy.getCurrentTextColor());
        assertEquals(0, activity.getGender());

        confirm.performClick();
        // The submit completes asynchronously, so the test polls until the activity finishes
        // before reading the backend and session copies of the gender.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(0, user.get("gender").getAsInt());
        assertEquals(0, PkTextUtils.getUser().gender);
    }

    @Test
    public void confirmChecksTheNetworkFirstThenTheChoice() {
        UserGenderActivity activity = open();
        // With nothing chosen and Robolectric's default connected network, the click yields the
        // choice toast.
        activity.findViewById(R.id.btn_gender_confirm).performClick();
        assertEquals("请选择性别信息", lastToast());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, the same click with nothing chosen reports the network
        // instead, which shows the network is checked before the choice.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_gender_confirm).performClick();
        assertEquals(activity.getString(R.string.toast_net_unavailable), lastToast());
    }

    @Test
    public void aFailedSubmitKeepsTheScreenOpen() {
        TestSupport.backend();
        UserGenderActivity activity = open();
        activity.findViewById(R.id.ll_gender_boy_layout).performClick();
        activity.findViewById(R.id.btn_gender_confirm).performClick();
        // No user is signed in here, so the submit is rejected with the sign-in toast and the
        // screen must not finish.
        TestSupport.waitFor(() -> "请先登录".equals(lastToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backWarnsOnceThenTheSecondPressEndsTheApp() {
        // A known non-zero value shows that only the second back press clears this preference.
        PreferenceCache.getDefault().put("recommend_data_timeout_refresh", 5L);
        UserGenderActivity activity = open();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.click_again_exit), lastToast());
        assertEquals(5L, PreferenceCache.getDefault().getLong("recommend_data_timeout_refresh"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        activity.onBackPressed();
        assertEquals(0L, PreferenceCache.getDefault().getLong("recommend_data_timeout_refresh"));
        boolean exitLogged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DogCat")) {
            exitLogged |= item.msg.contains("exit_app");
        }
        assertTrue(exitLogged);
        // The kill is checked only after the main looper has run its queued work, so a kill posted
        // to the looper has taken effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
