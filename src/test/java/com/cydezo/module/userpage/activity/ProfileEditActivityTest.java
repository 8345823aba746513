/*
 * Checks the profile editing screen under Robolectric with native graphics, so avatar pixels are
 * really decoded and compared. Each test starts signed in as a user without a mobile number, with
 * FileProvider's static cache cleared. Navigation targets are stubbed by inserting ARouter routes
 * that lead to a plain Activity, so each navigation shows up as a started intent. Dialogs are
 * driven by searching the latest dialog's view tree for text or NumberPicker wheels, and results
 * return through the activity shadow's receiveResult. Effects are read from the user's remote JSON
 * record, the session user in PkTextUtils and the upload store.
 */
package com.cydezo.module.userpage.activity;

import static org.junit.Assert.assertArrayEquals;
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
import android.os.Looper;
import android.provider.MediaStore;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.content.ContentValues;
import android.database.MatrixCursor;
import android.database.Cursor;
import android.content.ContentProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.cydezo.module.userpage.R;
import com.cydezo.module.userpage.event.UserInfoEvent;
import com.google.gson.JsonObject;
import com.sh.mk.friend.ui.fragment.RecordAudioDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import base.app.user.session.PkTextUtils;
import la.shanggou.live.models.User;
import stubs.backend.BackendServer;
import stubs.backend.ProfileEndpoints;
import testing.TestSupport;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // the avatar's pixels are decoded for real
@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {
    private BackendServer backend;
    private JsonObject remote;

    @Before
    public void signIn() throws Exception {
        // FileProvider keeps a static map of path strategies per authority. Clearing it makes them
        // rebuild against this test's application and cache directory rather than an earlier
        // test's.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        backend = TestSupport.backend();
        // remote is the backend's live record of the signed-in user, which the screen's requests
        // update. Dropping mobile leaves the user without a phone number, which the mobile row
        // test relies on.
        remote = TestSupport.signIn(backend, "", "amy");
        remote.remove("mobile");
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private byte[] uploaded() {
        // Returns the first stored upload. With an empty store, next() throws
        // NoSuchElementException, so this is called only after an upload is expected to have
        // succeeded.
        return backend.state.area(ProfileEndpoints.Uploads.class).files.values().iterator().next();
    }

    private static ProfileEditActivity open() {
        return Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
    }

    private static void store(java.util.function.Consumer<User> change) {
        User user = PkTextUtils.getUser();
        change.accept(user);
        // Reads, changes and writes back the user, so the session holds the edited user when the
        // screen next reads it.
        PkTextUtils.setUser(user);
    }

    /** Writes a PNG of one colour, 6 by 4 pixels. */
    private static File png(String name, int color) throws IOException {
        File file = new File(app().getCacheDir(), name);
        Bitmap image = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Waits for Glide to show the image on the avatar: its colour, cropped to the view's size. */
    private static void awaitAvatar(ProfileEditActivity activity, int color) {
        waitFor(() -> activity.binding.ivAvatar.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) activity.binding.ivAvatar.getDrawable()).getBitmap();
        // The width match shows the image was scaled to the view; because the PNG is one colour,
        // pixel (0, 0) is enough to identify it.
        assertEquals(activity.binding.ivAvatar.getWidth(), shown.getWidth());
        assertEquals(color, shown.getPixel(0, 0));
    }

    /** Lets the route lead to a plain activity, so that navigating to it starts an intent. */
    @SuppressWarnings("unchecked")
    private static void route(String path) throws Exception {
        // The route group is the first path segment: "/login/phone/on" splits into "", "login",
        // "phone" and "on", giving "login".
        Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        routes.setAccessible(true);
        ((Map<String, RouteMeta>) routes.get(null)).put(path, RouteMeta.build(RouteType.ACTIVITY, Activity.class, path, path.split("/")[1], null, -1, Integer.MIN_VALUE));
    }

    private static Intent started() {
        // Returns null when no further activity was started, which lets a test assert a single
        // launch.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static <T extends View> List<T> find(View root, Class<T> type, String text) {
        List<T> found = new ArrayList<>();
        // When text is given, the view is cast to TextView, so a text filter works only with
        // TextView types.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            found.add(type.cast(root));
        }
        // The walk is depth-first with each parent before its children, so results follow the
        // layout order that the joined-text assertion depends on.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), type, text));
        }
        return found;
    }

    private static void tap(String text) {
        // Clicks the first match; get(0) throws if the dialog has no view with exactly this text.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, text).get(0).performClick();
    }

    private static List<NumberPicker> wheels() {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, null);
    }

    private static void turn(NumberPicker wheel, int value) {
        wheel.setValue(value);
        // NumberPicker.setValue does not call the change listener, so the listener is invoked by
        // hand to let dependent wheels refresh their ranges.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, value);
    }

    @Test
    public void signedOutItRoutesToLoginAndFinishes() throws Exception {
        // Clearing the session id makes the screen treat the user as signed out.
        PkTextUtils.setSid(null);
        route("/login/phone/on");
        ProfileEditActivity activity = open();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.class.getName(), started().getComponent().getClassName());
        // A second poll returns null, so the login route was started exactly once.
        assertNull("one login screen", started());
        // The voice row keeps its empty text, showing the screen finished before filling any row.
        assertEquals("nothing bound", "", text(activity.binding.tvVoice));
    }

    @Test
    public void itShowsTheStoredUser() throws Exception {
        File portrait = png("portrait.png", 0xFF3366CC);
        store(u -> {
            u.portrait = Uri.fromFile(portrait).toString();
            u.gender = 1;
            u.hometown = "杭州市";
            u.birth = "1990-05-20";
            u.emotion = 2;
            u.profession = "画家";
            u.voice = "http://voice";
        });
        ProfileEditActivity activity = open();
        // Joins all TextViews that have an id, except the toolbar's, in layout order. Gender,
        // emotion, voice and the empty description each appear as words rather than raw values.
        assertEquals("amy 男 ID: " + remote.get("uid") + " " + User.getAge("1990-05-20") + " 杭州市 恋爱中 画家 这个人很懒，什么都没留下 重新录制",
                find(activity.binding.getRoot(), TextView.class, null).stream().filter(v -> v.getId() != View.NO_ID && v.getId() != R.id.toolbar_back
                        && v.getId() != R.id.toolbar_title).map(v -> v.getText().toString()).collect(java.util.stream.Collectors.joining(" ")));
        // With a voice set, the voice row uses this text colour.
        assertEquals(0xffffc633, activity.binding.tvVoice.getCurrentTextColor());
        awaitAvatar(activity, 0xFF3366CC);
    }

    @Test
    public void genderIsReadOnlyAndTheEmotionMenuUpdatesTheBackend() {
        ProfileEditActivity activity = open();
        ((View) activity.binding.tvGender.getParent()).performClick();
        // Here the gender row only shows a toast.
        assertEquals("性别不可更改", lastToast());

        ((View) activity.binding.tvEmotion.getParent()).performClick();
        tap("已婚");
        assertEquals("已婚", text(activity.binding.tvEmotion));
        // The chosen entry maps to emotion 3, which reaches the session user and the remote record
        // asynchronously.
        waitFor(() -> PkTextUtils.getUser().emotion == 3);
        assertEquals(3, remote.get("emotion").getAsInt());

        // Choosing the value already set must leave the activity open.
        activity.onEmotionClick(null);
        tap("已婚");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedUpdateToastsItsMessage() {
        ProfileEditActivity activity = open();
        // After backend.reset() the update is expected to fail, which shows the failure toast and
        // keeps the session emotion at its initial 0.
        backend.reset();
        activity.onEmotionClick(null);
        tap("单身");
        waitFor(() -> "修改情感状态失败".equals(lastToast()));
        assertEquals(0, PkTextUtils.getUser().emotion);
    }

    @Test
    public void theDateAndAddressPickersUpdateBirthAndCity() {
        ProfileEditActivity activity = open();
        activity.onAgeClick(null);
        List<NumberPicker> date = wheels();
        assertEquals(1970, date.get(0).getMinValue());
        assertEquals(2020, date.get(0).getMaxValue());
        turn(date.get(0), 1990);
        turn(date.get(1), 2);
        // Once 1990 and February are set, the day wheel's maximum is 28 because 1990 is not a leap
        // year, and setValue clamps 29 down to it.
        date.get(2).setValue(29);
        assertEquals(28, date.get(2).getValue());
        tap("确定");
        // The age row shows the age computed from the chosen date, not the date itself.
        assertEquals(User.getAge("1990-02-28"), text(activity.binding.tvAge));
        waitFor(() -> "1990-02-28".equals(PkTextUtils.getUser().birth));
        assertEquals("1990-02-28", remote.get("birth").getAsString());

        // Blocks until the province source completes, so the address picker opens with its wheels
        // filled.
        activity.provinceCache.blockingLast();
        activity.onLocationClick(null);
        List<NumberPicker> area = wheels();
        // Province index 3 and city index 1 select the city asserted below. Its code, not its
        // name, is stored in both the session and the remote record.
        turn(area.get(0), 3);
        turn(area.get(1), 1);
        tap("确定");
        waitFor(() -> "宁波市".equals(text(activity.binding.tvLocation)));
        assertEquals("330200", PkTextUtils.getUser().city);
        assertEquals("330200", remote.get("city").getAsString());
    }

    @Test
    public void textRowsOpenTheirEditorsAndReloadOnResult() throws Exception {
        route("/userpage/info/edit");
        route("/userpage/info/signature/edit");
        ProfileEditActivity activity = open();
        ((View) activity.binding.tvNickname.getParent()).performClick();
        // The editor is started for a result, with type, title, current text and maximum length as
        // extras: the nickname uses type 0 and length 8.
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        Bundle extras = editor.intent.getExtras();
        assertEquals("[0, 昵称, amy, 8]", java.util.Arrays.asList(extras.get("InfoEditActivity:type"), extras.get("InfoEditActivity:title"),
                extras.get("InfoEditActivity:text"), extras.get("InfoEditActivity:length")).toString());
        store(u -> u.nickname = "bob");
        // On RESULT_OK the row reloads from the session user, so the value stored just before is
        // what appears.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, null);
        assertEquals("bob", text(activity.binding.tvNickname));

        activity.onDescClick(null);
        editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(50, editor.intent.getIntExtra("InfoEditActivity:length", -1));
        store(u -> u.description = "hi");
        // A cancelled result leaves the row untouched, so the placeholder stays until an OK result
        // reloads "hi".
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
        assertEquals("这个人很懒，什么都没留下", text(activity.binding.tvDescription));
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, null);
        assertEquals("hi", text(activity.binding.tvDescription));

        activity.onJobClick(null);
        // The job row uses editor type 2.
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("InfoEditActivity:type", -1));
    }

    @Test
    public void mobileAndVerifyRowsOpenTheirPages() throws Exception {
        route("/login/verify_mobile");
        route("/login/reset/mobile");
        ProfileEditActivity activity = open();
        activity.onMobileClick(null);
        Intent verify = started();
        // Without a bound mobile, the row opens the verify page with these type, mode and title
        // extras.
        assertEquals(1, verify.getIntExtra("VerifyMobileActivity:KEY_TYPE", -1));
        assertEquals(0, verify.getIntExtra("VerifyMobileActivity:KEY_MODE", -1));
        assertEquals("绑定手机", verify.getStringExtra("VerifyMobileActivity:KEY_TITLE"));

        store(u -> u.mobile = "13800000000");
        activity.onMobileClick(null);
        // Once a mobile is stored, the row opens a page without the verify extras.
        assertFalse(started().hasExtra("VerifyMobileActivity:KEY_TYPE"));

        activity.onVerifyClick(null);
        Intent browser = started();
        // The verify row opens the verification web page through an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.live-app.example/app/verify", browser.getDataString());
    }

    private RecordAudioDialogFragment record(ProfileEditActivity activity, int bytes) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ((View) activity.binding.tvVoice.getParent()).performClick();
        // Idling lets the fragment transaction commit, so the "micShow" fragment and its view
        // exist.
        shadowOf(Looper.getMainLooper()).idle();
        RecordAudioDialogFragment dialog = (RecordAudioDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("micShow");
        View button = dialog.getView().findViewById(com.sh.mk.friend.R.id.btn_record);
        button.performClick();
        Field output = RecordAudioDialogFragment.class.getDeclaredField("output");
        output.setAccessible(true);
        // The first click starts recording. The test writes the given number of bytes into the
        // fragment's private output file before the second click stops it, which sets the
        // recording's size directly.
        Files.write(((File) output.get(dialog)).toPath(), new byte[bytes]);
        button.performClick();
        return dialog;
    }

    @Test
    public void aRecordedVoiceIsUploadedAndStoredAFailedUploadToasts() throws Exception {
        ProfileEditActivity activity = open();
        // (4 << 20) + 1 is 4194305 bytes, one over 4 MiB. This upload is expected to fail and
        // leave the row at its unrecorded text.
        record(activity, (4 << 20) + 1);
        waitFor(() -> "上传语音失败!".equals(lastToast()));
        assertEquals("录制语音", text(activity.binding.tvVoice));
        record(activity, 1000);
        waitFor(() -> "上传语音成功!".equals(lastToast()));
        assertEquals("重新录制", text(activity.binding.tvVoice));
        // uploaded() reads the first stored file, so a length of 1000 also shows that the
        // oversized recording left nothing in the store.
        assertEquals(1000, uploaded().length);
        String url = remote.get("voice").getAsString();
        assertTrue(url, url.contains("/upload/files/"));
        // The remote record receives the upload URL, and the session user follows it
        // asynchronously.
        waitFor(() -> url.equals(PkTextUtils.getUser().voice));
    }

    @Test
    public void aPickedAvatarIsShownUploadedAndSubmitted() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileEditActivity activity = open();
        activity.onAvatarClick(null);
        tap("从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File big = new File(app().getCacheDir(), "big.png");
        // A file one byte over 4 MiB is expected to make the avatar change fail before the valid
        // PNG is tried.
        Files.write(big.toPath(), new byte[(4 << 20) + 1]);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        waitFor(() -> "修改头像失败".equals(lastToast()));
        File picked = png("picked.png", 0xFF22AA44);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> "上传头像成功，请等待审核".equals(lastToast()));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), uploaded());
        // The uploaded avatar lands in portraitPending rather than portrait, while the screen
        // already shows the picked image.
        assertTrue(remote.get("portraitPending").getAsString().endsWith("picked.png"));
        awaitAvatar(activity, 0xFF22AA44);
    }

    /** The media store: every Uri names the file at path. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Set by the test before the crop result arrives; query() reports it as the _data column
         * of a single row for any Uri.
         */
        static String path;

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        /**
         * Any insert succeeds and returns the given Uri with "1" appended.
         */
        public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        public String getType(Uri u) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aCameraPhotoIsCroppedAndTheCropFoundThroughGlide() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName cropper = new ComponentName("crop.app", "crop.app.Crop");
        // Registers an activity that resolves the crop action on images, so the screen's crop
        // intent finds a handler.
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(cropper);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(cropper, filter);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ProfileEditActivity activity = open();
        activity.onAvatarClick(null);
        tap("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The camera result carries no data, and the screen goes on to start the crop with its own
        // EXTRA_OUTPUT Uri.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File cropped = new File(activity.getCacheDir(), "cropped.png");
        Files.write(cropped.toPath(), new byte[]{4, 5});
        MediaProvider.path = cropped.getPath();
        // The crop result returns the output Uri, which the provider resolves to the two-byte
        // file, so exactly those bytes are uploaded.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(output));
        waitFor(() -> "上传头像成功，请等待审核".equals(lastToast()));
        assertArrayEquals(new byte[]{4, 5}, uploaded());
    }

    @Test
    public void aUserInfoEventWithSuccessSetsTheNickname() {
        ProfileEditActivity activity = open();
        EventBus.getDefault().post(new UserInfoEvent(false, "x"));
        // An event flagged unsuccessful leaves the nickname unchanged; a successful one sets its
        // name, and the avatar still has a drawable.
        assertEquals("amy", text(activity.binding.tvNickname));
        EventBus.getDefault().post(new UserInfoEvent(true, "neo"));
        assertEquals("neo", text(activity.binding.tvNickname));
        assertNotNull(activity.binding.ivAvatar.getDrawable());
    }
}
