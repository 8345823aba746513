/*
 * Exercises the stream module's gift-PK dialogs and the BaseBottomDialog base on a plain
 * FragmentActivity with the stub backend. JUnit makes a new instance per test, so each test gets
 * its own activity, backend and event slot. The instance is registered on the default EventBus
 * around every test so onEvent can capture the GiftPkEvent that an accept posts. Backend effects
 * are read from the stream state's applications map, keyed by user id, and dialogs are reached
 * through ShadowDialog.getLatestDialog().
 */
package com.cydezo.module.stream.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.TestSupport.lastToast;
import static testing.TestSupport.waitFor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.core.event.GiftPkEvent;
import com.cydezo.module.stream.R;
import com.google.gson.JsonObject;
import com.sh.mk.mkchat.boradcast.BroadcastUtils;
import com.sh.mk.mkchat.model.PushStreamModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import la.shanggou.live.proto.gateway.User;
import stubs.backend.BackendServer;
import stubs.backend.StreamEndpoints;
import testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class StreamDialogsTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final BackendServer backend = TestSupport.backend();
    /**
     * Last GiftPkEvent delivered to this test; it stays null when none is posted, which the reject
     * test checks.
     */
    private GiftPkEvent event;

    @Subscribe
    public void onEvent(GiftPkEvent e) {
        event = e;
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Unregistering keeps the bus from holding this instance and delivering events to it after
        // the test ends.
        EventBus.getDefault().unregister(this);
    }

    private Map<Integer, JsonObject> applications() {
        // This is the backend state's live map, so tests both read it and seed it directly, as
        // applicant() does.
        return backend.state.area(StreamEndpoints.State.class).applications;
    }

    private Dialog showApply(int pkTime) {
        new ApplyGiftPKDialog(activity, pkTime).show();
        // show() makes the new dialog the latest one Robolectric tracks, and that dialog is
        // returned.
        return ShadowDialog.getLatestDialog();
    }

    private String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void applyCountsTheTitleStepsTheTimeAndSubmits() {
        int uid = TestSupport.signIn(backend, "13800000001", "amy").get("uid").getAsInt();
        Dialog d = showApply(7);
        String hint = activity.getString(R.string.gift_pk_title_hint);
        // Before focus, the counter reports 10 minus the hint's length, as though the hint counted
        // as text. Once focused, the field reads empty, and "abc" gives 10 - 3 = 7.
        assertEquals(String.valueOf(10 - hint.length()), text(d, R.id.tv_title_count));
        EditText title = d.findViewById(R.id.et_title);
        title.requestFocus();
        assertEquals("", title.getText().toString());
        title.setText("abc");
        assertEquals("7", text(d, R.id.tv_title_count));

        // The time starts at 5. Two decreases reach 3, the lower bound, where decrease is
        // disabled; seven increases then reach 10, the upper bound, where increase is disabled.
        for (int i = 0; i < 2; i++) d.findViewById(R.id.btn_decrease).performClick();
        assertEquals("3", text(d, R.id.tv_time));
        assertFalse(d.findViewById(R.id.btn_decrease).isEnabled());
        for (int i = 0; i < 7; i++) d.findViewById(R.id.btn_increase).performClick();
        assertEquals("10", text(d, R.id.tv_time));
        assertFalse(d.findViewById(R.id.btn_increase).isEnabled());
        assertTrue(d.findViewById(R.id.btn_decrease).isEnabled());

        d.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> !d.isShowing());
        assertEquals(activity.getString(R.string.link_apply_pk_success), lastToast());
        JsonObject stored = applications().get(uid);
        assertEquals("abc", stored.get("title").getAsString());
        // minutes is the stepped time, while pk_time is the value passed to the constructor.
        assertEquals(10, stored.get("minutes").getAsInt());
        assertEquals(7, stored.get("pk_time").getAsInt());
    }

    @Test
    public void anEmptyTitleIsSentAsTheHintAndPkTimeZeroSendsNothing() {
        int uid = TestSupport.signIn(backend, "13800000001", "amy").get("uid").getAsInt();
        Dialog blocked = showApply(0);
        blocked.findViewById(R.id.btn_submit).performClick();
        // Idling the main looper lets any reaction to the click run before the test checks that
        // the dialog stayed up and nothing was stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(blocked.isShowing());
        assertTrue(applications().isEmpty());

        Dialog d = showApply(1);
        ((EditText) d.findViewById(R.id.et_title)).setText("");
        d.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> !d.isShowing());
        // With the title emptied, the hint text is submitted as the title, and the untouched time
        // is the starting 5.
        assertEquals(activity.getString(R.string.gift_pk_title_hint), applications().get(uid).get("title").getAsString());
        assertEquals(5, applications().get(uid).get("minutes").getAsInt());
    }

    @Test
    public void aFailedApplyStaysOpenAndASecondSubmitWorks() {
        Dialog d = showApply(1);
        d.findViewById(R.id.btn_submit).performClick();
        // Without a session the submit fails with the sign-in toast, yet the dialog stays usable,
        // so a retry after signing in succeeds.
        waitFor(() -> "请先登录".equals(lastToast()));
        assertTrue(d.isShowing());

        TestSupport.signIn(backend, "13800000001", "amy");
        d.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> !d.isShowing());
        assertEquals(1, applications().size());
    }

    /**
     * Creates a second backend user with a pending application and returns a gateway User with the
     * same uid, to act as the accept dialog's applicant.
     */
    private User applicant() {
        JsonObject a = backend.state.createUser("13800000002", "bob");
        JsonObject application = new JsonObject();
        application.addProperty("status", "pending");
        applications().put(a.get("uid").getAsInt(), application);
        User user = new User();
        user.uid = a.get("uid").getAsInt();
        user.nickname = "bob";
        return user;
    }

    @Test
    public void acceptShowsTheApplicationTellsTheBackendAndPostsTheEvent() {
        TestSupport.signIn(backend, "13800000001", "amy");
        User bob = applicant();
        new AcceptGiftPKDialog(activity, bob, "来PK吧", 5).show();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("bob", text(d, R.id.tv_nickname));
        assertEquals("5" + activity.getString(R.string.unit_minute), text(d, R.id.tv_duration));
        assertEquals("来PK吧", text(d, R.id.tv_message));

        d.findViewById(R.id.btn_accept).performClick();
        // The dialog closes on the accept click itself, before the backend call or the event
        // completes.
        assertFalse(d.isShowing());
        waitFor(() -> event != null);
        // The posted event carries the same User object that was given to the dialog.
        assertSame(bob, event.user);
        assertEquals("accepted", applications().get(bob.uid).get("status").getAsString());
        assertEquals(5, applications().get(bob.uid).get("minutes").getAsInt());
    }

    @Test
    public void acceptOutOfRangeDoesNothingAndRejectTellsTheBackend() {
        TestSupport.signIn(backend, "13800000001", "amy");
        User bob = applicant();
        // Durations 2 and 11 lie just outside the 3 to 10 range that the apply dialog's stepper
        // keeps, and accept leaves each of these dialogs open.
        for (int minutes : new int[]{2, 11}) {
            new AcceptGiftPKDialog(activity, bob, "", minutes).show();
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(R.id.btn_accept).performClick();
            assertTrue(d.isShowing());
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_reject).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "rejected".equals(applications().get(bob.uid).get("status").getAsString()));
        // Rejecting posts no GiftPkEvent.
        assertNull(event);
    }

    /**
     * Minimal BaseBottomDialog that counts onModelReceived calls. It registers an action other
     * than the one sendModel broadcasts, yet the test expects the push-model broadcasts to reach
     * it.
     */
    static class PushDialog extends BaseBottomDialog {
        int received;

        PushDialog(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            // A platform layout is enough, since the test only checks window placement and
            // callbacks.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView() {
            registerAction("BROAD_ACTION_OTHER");
        }

        @Override
        protected void initData() {
        }

        @Override
        public void onModelReceived() {
            received++;
        }
    }

    private void sendModel(PushStreamModel model) {
        BroadcastUtils.send(new Intent("BROAD_ACTION_PUSH_MODEL").putExtra("intent_push_stream_model", model));
        // Idling the main looper delivers the broadcast before the caller checks the counter.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomDialogIsFullWidthAndFollowsThePushModelWhileReceiving() {
        PushDialog d = new PushDialog(activity);
        d.show();
        assertEquals(Gravity.BOTTOM, d.getWindow().getAttributes().gravity);
        // The base class places the window at the bottom and stretches it to the display width.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, d.getWindow().getAttributes().width);

        PushStreamModel model = new PushStreamModel();
        sendModel(model);
        assertEquals(1, d.received);
        assertNotNull(d.pushStreamModel);

        // After dismiss, models are ignored until resumeReceiving() restores delivery, without the
        // dialog being shown again.
        d.dismiss();
        sendModel(new PushStreamModel());
        assertEquals(1, d.received);
        d.resumeReceiving();
        sendModel(new PushStreamModel());
        assertEquals(2, d.received);
    }
}
