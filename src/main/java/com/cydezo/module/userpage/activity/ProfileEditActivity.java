/*
 * Lets a signed-in user edit their own profile (avatar, nickname, signature, job, hometown, birth
 * date, relationship status and voice intro) and keeps each field's label in step with the session
 * user that PkTextUtils holds. initView checks login, creates the camera and crop temp files and
 * binds the labels from the user snapshot. Taps then either open another route whose result comes
 * back through onActivityResult, or send an update through ProfileEditor and rewrite the label
 * from the session user on success. Avatar and voice take a two-step path: fetch an upload token,
 * push the file through the storage uploader, then submit the returned url to the profile API. The
 * storage uploader's upload url is process-wide static state that both paths set before each
 * upload.
 */
package com.cydezo.module.userpage.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.chinanetcenter.wcs.android.listener.FileUploaderListener;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.dialog.BottomDialog;
import com.cydezo.biz.core.base.service.BrowserService;
import com.cydezo.biz.strategy.route.RouteTable;
import com.cydezo.biz.strategy.upload.FileUploader;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.GsonUtils;
import com.cydezo.lib.util.PhotoUtils;
import com.cydezo.lib.util.StorageUtils;
import com.cydezo.lib.util.StreamUtils;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.ToastUtils;
import com.cydezo.lib.util.log.LogUtils;
import com.cydezo.lib.widget.picker.AddressPicker;
import com.cydezo.lib.widget.picker.DatePicker;
import com.cydezo.module.userpage.ApiServiceSY;
import com.cydezo.module.userpage.R;
import com.cydezo.module.userpage.databinding.ModuleUserpageActivityProfileEditBinding;
import com.cydezo.module.userpage.event.UserInfoEvent;
import com.cydezo.module.userpage.http.ProfileEditor;
import com.cydezo.module.userpage.http.ProfileResponseCallback;
import com.cydezo.module.userpage.util.UserTextFormatter;
import com.sh.mk.friend.ui.fragment.RecordAudioDialogFragment;
import com.sh.mk.mkchat.model.UploadWSTokenData;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import javax.annotation.Nonnull;

import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import base.app.user.session.PkTextUtils;
import tv.quanmin.analytics.DogCat;
import tv.quanmin.analytics.LogEventModel;
import tv.quanmin.api.impl.ApiClient;
import tv.quanmin.api.impl.ApiErrorHandler;
import tv.quanmin.api.impl.model.GeneralResponse;
import tv.quanmin.api.impl.observer.ApiObserver;
import tv.quanmin.api.migration.ApiMigrater;
import tv.quanmin.arch.BaseViewModel;

@Route(path = "/userpage/profile/edit")
public class ProfileEditActivity extends BindableToolbarActivity<ModuleUserpageActivityProfileEditBinding> {
    /**
     * Key string kept with the activity.
     */
    private static final String USER_KEY = "ProfileEditActivity:user";

    /**
     * Request codes for results from the text-edit routes; onActivityResult re-reads the matching
     * field from the session user for each one.
     */
    private static final int REQUEST_DESCRIPTION = 1;
    private static final int REQUEST_JOB = 2;
    private static final int REQUEST_USER_ID = 3;
    private static final int REQUEST_NICKNAME = 4;

    /**
     * Request codes for the photo flow: gallery pick, camera capture and crop, each routed by
     * onActivityResult.
     */
    private static final int REQUEST_PICK_FILE = 3001;
    private static final int REQUEST_CAMERA = 3002;
    private static final int REQUEST_CROP = 3003;

    /**
     * Snapshot of the session user taken when the activity is constructed; bindUserInfo and the
     * nickname, signature and job editors read their starting text from it, while the modify
     * methods and result handlers re-read PkTextUtils.getUser().
     */
    private final User user = PkTextUtils.getUser();
    /**
     * Temp targets named in initView: cameraFile receives the camera output and cropFile the crop
     * output, so both are null until initView has run past the login check.
     */
    private File cameraFile;
    private File cropFile;

    /**
     * loadProvinces runs once, eagerly, when this field is initialised; cache() then replays the
     * same list to every subscriber, so initView's warm-up and every onLocationClick share one
     * parsed list.
     */
    Observable<ArrayList<AddressPicker.Province>> provinceCache =
            Observable.just(loadProvinces()).observeOn(Schedulers.io()).cache();

    @Nonnull
    private static ArrayList<AddressPicker.Province> loadProvinces() {
        ArrayList<AddressPicker.Province> provinces = new ArrayList<>();
        try {
            provinces.addAll(GsonUtils.toList(GsonUtils.parse(StreamUtils.readString(BaseApplication.getContext().getResources().openRawResource(R.raw.module_userpage_city))), AddressPicker.Province.class));
        } catch (Throwable ignore) {
            // 解析失败时返回空列表
        }
        return provinces;
    }

    private void showGenderDialog() {
        // Bottom sheet with three options: view1 sets gender 1, view2 sets gender 0, and view3
        // only dismisses because no branch matches it.
        BottomDialog bottomDialog = new BottomDialog(this, R.layout.module_userpage_dialog_choose_gender);
        View.OnClickListener onClickListener = view -> {
            bottomDialog.dismiss();
            int id = view.getId();
            if (id == R.id.view1) {
                // The label changes before the request is sent; modifyGender rewrites it from the
                // session user only on success, so after a failure the optimistic text stays.
                this.binding.tvGender.setText(R.string.choose_gender_man);
                modifyGender(1);
            } else if (id == R.id.view2) {
                this.binding.tvGender.setText(R.string.choose_gender_women);
                modifyGender(0);
            }
        };
        View contentView = bottomDialog.getContentView();
        contentView.findViewById(R.id.view1).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.view2).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.view3).setOnClickListener(onClickListener);
        bottomDialog.show();
    }

    private void showAvatarDialog() {
        // Avatar source sheet: view1 opens the camera after CAMERA and storage permissions, view2
        // opens the gallery after storage permission, and view3 just dismisses.
        BottomDialog bottomDialog = new BottomDialog(this, R.layout.module_userpage_dialog_choose_pic);
        View.OnClickListener onClickListener = view -> {
            bottomDialog.dismiss();
            int id = view.getId();
            if (id == R.id.view1) {
                getRxPermissions().request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                    if (granted) {
                        // The camera writes into cameraFile, and REQUEST_CAMERA in
                        // onActivityResult reads the picture back from that same file.
                        PhotoUtils.takePhoto(ProfileEditActivity.this, REQUEST_CAMERA, cameraFile);
                    } else {
                        ToastUtils.show(getApplicationContext(), "没有相机权限, 请在设置中打开");
                    }
                });
            } else if (id == R.id.view2) {
                getRxPermissions().request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                    if (granted) {
                        PhotoUtils.pickPhoto(ProfileEditActivity.this, REQUEST_PICK_FILE);
                    } else {
                        ToastUtils.show(getApplicationContext(), "没有读写外部存储权限, 请在设置中打开");
                    }
                });
            }
        };
        View contentView = bottomDialog.getContentView();
        contentView.findViewById(R.id.view1).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.view2).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.view3).setOnClickListener(onClickListener);
        bottomDialog.show();
    }

    private void refreshUserId() {
        // The id text comes from PkTextUtils, not the snapshot field, so it reflects changes made
        // since the activity was created.
        this.binding.tvUserId.setText(PkTextUtils.getUserIdText());
    }

    /**
     * Fills every label from the construction-time snapshot; the voice label and colour pair here
     * must match the pair submitVoiceUrl sets after a successful upload.
     */
    private void bindUserInfo() {
        ImageLoader.load(user.getPortraitUri(), R.drawable.img_default_avatar, this.binding.ivAvatar);
        this.binding.tvNickname.setText(user.nickname);
        this.binding.tvGender.setText(user.getGenderText());
        refreshUserId();
        this.binding.tvLocation.setText(user.getHometownName());
        this.binding.tvDescription.setText(user.getDescription());
        this.binding.tvAge.setText(user.getAge());
        this.binding.tvEmotion.setText(UserTextFormatter.getEmotionText(user));
        this.binding.tvJob.setText(user.profession);
        // A stored voice url means a recording exists, so the label offers re-recording in the
        // highlight colour; otherwise it offers recording in grey.
        if (!(TextUtils.isEmpty(user.voice))) {
            this.binding.tvVoice.setText("重新录制");
            this.binding.tvVoice.setTextColor(Color.parseColor("#ffffc633"));
        } else {
            this.binding.tvVoice.setText("录制语音");
            this.binding.tvVoice.setTextColor(Color.parseColor("#ff666666"));
        }
    }

    private void modifyCity(String cityId) {
        // cityId must be non-null. If the chosen city equals the stored one, no request is sent
        // and the screen stays as it is. modifyEmotion, modifyGender and modifyAge follow the same
        // rule.
        if (cityId.equals(PkTextUtils.getUser().city)) {
            return;
        }
        // The error Pair carries the failure message handed to ProfileEditor; the label is rebuilt
        // from the session user at callback time rather than from cityId.
        ProfileEditor.updateCity(this, cityId, 0, Pair.create("", getString(R.string.modify_location_fail)), null, new ProfileResponseCallback<GeneralResponse<Object>>() {
            @Override
            public void onSuccess(@Nonnull GeneralResponse<Object> response) {
                ToastUtils.show("修改成功");
                // setTextOnMainThread is used because the callback thread is not fixed here, and
                // it skips the update once the activity is destroyed.
                setTextOnMainThread(ProfileEditActivity.this.binding.tvLocation, PkTextUtils.getUser().getHometownName());
            }

            @Override
            public void onError(@Nonnull Throwable e) {
                ApiErrorHandler.handle(e, R.string.modify_location_fail);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_userpage_activity_profile_edit;
    }

    /**
     * Same flow as modifyCity: an unchanged value returns early, otherwise ProfileEditor updates
     * the field and the emotion label is rewritten from the session user on success.
     */
    public void modifyEmotion(int newEmotion) {
        if (newEmotion == PkTextUtils.getUser().emotion) {
            return;
        }
        ProfileEditor.updateEmotion(this, newEmotion, 0, Pair.create("", getString(R.string.modify_love_and_marriage_fail)), null, new ProfileResponseCallback<GeneralResponse<Object>>() {
            @Override
            public void onSuccess(@Nonnull GeneralResponse<Object> response) {
                setTextOnMainThread(ProfileEditActivity.this.binding.tvEmotion, UserTextFormatter.getEmotionText(PkTextUtils.getUser()));
            }

            @Override
            public void onError(@Nullable Throwable e) {
                ApiErrorHandler.handle(e, R.string.modify_love_and_marriage_fail);
            }
        });

    }

    /**
     * Sends gender through ProfileEditor unless it equals the session user's gender; on success
     * the label is rebuilt from getGenderText.
     */
    public void modifyGender(int newGender) {
        if (newGender == PkTextUtils.getUser().gender) {
            return;
        }
        ProfileEditor.updateGender(this, newGender, 0, Pair.create("", getString(R.string.modify_gender_fail)), null, new ProfileResponseCallback<GeneralResponse<Object>>() {
            @Override
            public void onSuccess(@Nonnull GeneralResponse<Object> response) {
                setTextOnMainThread(ProfileEditActivity.this.binding.tvGender, PkTextUtils.getUser().getGenderText());
            }

            @Override
            public void onError(@Nullable Throwable e) {
                ApiErrorHandler.handle(e, R.string.modify_gender_fail);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is ignored, so a backed-out crop or edit leaves the
        // screen unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_FILE: {
                // Resolves the gallery Intent to a file path; an empty path ends the case without
                // cropping or uploading.
                String path = PhotoUtils.getPath(this, data);
                LogUtils.log(TAG, "choose file: " + path, new Object[0]);

                if (!StringUtils.isEmpty(path)) {
                    File file = new File(path);
                    // crop returns false when it does not start a crop, and the picked file is
                    // then previewed and uploaded uncropped; when it starts, REQUEST_CROP finishes
                    // the flow.
                    if (!PhotoUtils.crop(this, file, cropFile, REQUEST_CROP)) {
                        onImageReady(file);
                    }
                }
                break;
            }
            case REQUEST_CAMERA: {
                LogUtils.log(TAG, "choose camera: " + cameraFile.getAbsolutePath(), new Object[0]);

                // Same fallback for the camera shot: without a crop, cameraFile itself goes to
                // onImageReady.
                if (!PhotoUtils.crop(this, cameraFile, cropFile, REQUEST_CROP)) {
                    onImageReady(cameraFile);
                }
                break;
            }
            case REQUEST_CROP: {
                LogUtils.log(TAG, "choose cropped: " + cropFile.getAbsolutePath(), new Object[0]);
                // android 11适配
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Glide.with(BaseApplication.getContext())
                            .asFile()
                            .load(data.getData())
                            .into(new com.bumptech.glide.request.target.CustomTarget<File>() {

                                @Override
                                public void onResourceReady(@androidx.annotation.NonNull File resource, @Nullable com.bumptech.glide.request.transition.Transition<? super File> transition) {
                                    onImageReady(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                } else {
                    onImageReady(cropFile);
                }
                break;
            }
            case REQUEST_DESCRIPTION: {
                // 签名
                this.binding.tvDescription.setText(PkTextUtils.getUser().getDescription());
                break;
            }
            case REQUEST_JOB: {
                // 个人职业
                this.binding.tvJob.setText(PkTextUtils.getUser().profession);
                break;
            }
            case REQUEST_USER_ID: {
                // The id label reloads from PkTextUtils, so the edit screen's saved value shows
                // without a new request.
                refreshUserId();
                break;
            }
            case REQUEST_NICKNAME: {
                // The nickname is read from PkTextUtils after the edit screen returns; onEvent
                // also updates it when a UserInfoEvent arrives.
                this.binding.tvNickname.setText(PkTextUtils.getNickname());
                break;
            }
        }
    }

    public void onAgeClick(View view) {
        DatePicker datePicker = new DatePicker(this);
        // The year picker spans 1970 to 2020 and opens on the session user's stored birth date.
        datePicker.setRange(1970, 2020);
        datePicker.setSelectedItem(PkTextUtils.getUser().getAgeYear(), PkTextUtils.getUser().getAgeMonth(), PkTextUtils.getUser().getAgeDay());
        datePicker.setOnDatePickListener((DatePicker.OnYearMonthDayPickListener) (year, month, day) -> {
            // The date is joined without padding, for example 1995, 3 and 7 give "1995-3-7"; the
            // age label updates at once, and modifyAge only sends a request when this string
            // differs from the stored birth.
            String birth = year + "-" + month + "-" + day;
            this.binding.tvAge.setText(User.getAge(birth));
            modifyAge(birth);
        });
        datePicker.show();
    }

    public void onAvatarClick(View view) {
        showAvatarDialog();
    }

    public void onDescClick(View view) {
        // The signature editor gets type 1, a 50-character limit and the snapshot's description as
        // its starting text; REQUEST_DESCRIPTION refreshes the label afterwards.
        ARouter.getInstance().build("/userpage/info/signature/edit")
                .withInt("InfoEditActivity:type", 1)
                .withString("InfoEditActivity:title", "签名")
                .withString("InfoEditActivity:text", user.description)
                .withInt("InfoEditActivity:length", 50)
                .navigation(this, REQUEST_DESCRIPTION);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, which only runs for a logged-in user.
        EventBus.getDefault().unregister(this);
    }

    public void onEmotionClick(View view) {
        // Menu items emotion_0 to emotion_4 map to values 0 to 4; each sets its label first, then
        // calls modifyEmotion, which skips the request when the value is already stored.
        new BottomDialog.Builder(this)
                .setMenu(R.menu.module_userpage_emotion)
                .setOnItemClickListener(id -> {
                    if (id == R.id.emotion_0) {
                        this.binding.tvEmotion.setText(R.string.EMOTION0);
                        modifyEmotion(0);
                    } else if (id == R.id.emotion_1) {
                        this.binding.tvEmotion.setText(R.string.EMOTION1);
                        modifyEmotion(1);
                    } else if (id == R.id.emotion_2) {
                        this.binding.tvEmotion.setText(R.string.EMOTION2);
                        modifyEmotion(2);
                    } else if (id == R.id.emotion_3) {
                        this.binding.tvEmotion.setText(R.string.EMOTION3);
                        modifyEmotion(3);
                    } else if (id == R.id.emotion_4) {
                        this.binding.tvEmotion.setText(R.string.EMOTION4);
                        modifyEmotion(4);
                    }
                })
                .show();
    }

    /**
     * Runs on the main thread via EventBus; only a successful event replaces the nickname label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfoEvent event) {
        if (event.success) {
            this.binding.tvNickname.setText(event.nickname);
        }
    }

    public void onGenderClick(View view) {
        // Gender is fixed from this screen, so the tap only shows a notice and never opens
        // showGenderDialog.
        ToastUtils.show("性别不可更改");
    }

    public void onJobClick(View view) {
        // The job editor gets type 2, an 8-character limit and the snapshot's profession;
        // REQUEST_JOB refreshes the label.
        ARouter.getInstance().build("/userpage/info/edit")
                .withInt("InfoEditActivity:type", 2)
                .withString("InfoEditActivity:title", "职业")
                .withString("InfoEditActivity:text", user.profession)
                .withInt("InfoEditActivity:length", 8)
                .navigation(this, REQUEST_JOB);
    }

    @SuppressLint("CheckResult")
    public void onLocationClick(View view) {
        // The cached province list is delivered to the subscriber, so the picker opens without
        // parsing the resource again; ApiMigrater binds the subscription to this activity.
        new ApiMigrater(this).bind(provinceCache.subscribe(provinces -> {
            AddressPicker addressPicker = new AddressPicker(this, provinces);
            // The picker shows only province and city, so county can be null and the handler never
            // reads it.
            addressPicker.setHideCounty(true);
            addressPicker.setOnAddressPickListener((province, city, county) -> {
                // Both names are needed to find a city id; a partial pick does nothing.
                if (province == null || city == null) {
                    return;
                }
                // Matching is by area name, first province then city within it, on a computation
                // thread; modifyCity runs on the main thread for each match, and when nothing
                // matches no request is sent.
                Observable.fromIterable(provinces)
                        .subscribeOn(Schedulers.computation())
                        .filter(item -> province.equals(item.getAreaName()))
                        .flatMap(p -> Observable.fromIterable(p.getCities()))
                        .filter(item -> city.equals(item.getAreaName()))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(selectedCity -> modifyCity(selectedCity.getAreaId()), Throwable::printStackTrace);
            });
            addressPicker.show();
        }));
    }

    public void onMobileClick(View view) {
        // 处理绑定状况
        if (PkTextUtils.isMobileBound()) {
            User user = PkTextUtils.getUser();
            if (user == null) {
                ToastUtils.show(this, R.string.user_info_exception);
                return;
            }

            if (TextUtils.isEmpty(user.mobile)) {
                ToastUtils.show(this, R.string.user_info_exception);
                return;
            }

            RouteTable.navigate("/login/reset/mobile");
        } else {
            // With no bound mobile, the verify screen opens with type 1 and mode 0 and a
            // bind-mobile title.
            ARouter.getInstance().build("/login/verify_mobile")
                    .withInt("VerifyMobileActivity:KEY_TYPE", 1)
                    .withInt("VerifyMobileActivity:KEY_MODE", 0)
                    .withString("VerifyMobileActivity:KEY_TITLE", getString(R.string.bind_mobile))
                    .navigation();
        }
    }

    public void onNicknameClick(View view) {
        // The nickname editor gets type 0 and an 8-character limit; REQUEST_NICKNAME refreshes the
        // label when it returns.
        ARouter.getInstance().build("/userpage/info/edit")
                .withInt("InfoEditActivity:type", 0)
                .withString("InfoEditActivity:title", "昵称")
                .withString("InfoEditActivity:text", user.nickname)
                .withInt("InfoEditActivity:length", 8)
                .navigation(this, REQUEST_NICKNAME);
    }

    @Override
    protected void onPause() {
        // The leave event is tracked under the same id as the view event in onResume, with
        // trackLeave filling the model.
        DogCat.getInstance().trackById(3327, ProfileEditActivity::trackLeave);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DogCat.getInstance().trackById(3327, ProfileEditActivity::trackView);
    }

    public void onVerifyClick(View view) {
        ((BrowserService) ARouter.getInstance().build("/app/browser/activity/service").navigation())
                .open(this, "http://www.live-app.example/app/verify");
    }

    public void onVoiceClick(View view) {
        // The recorder starts with the current voice url; a finished recording's path is handed to
        // uploadVoice.
        RecordAudioDialogFragment recordAudioDialogFragment = RecordAudioDialogFragment.newInstance(PkTextUtils.getUser().voice);
        recordAudioDialogFragment.setOnRecordListener(path -> uploadVoice(new File(path)));
        recordAudioDialogFragment.show(getSupportFragmentManager(), "micShow");
    }

    public void modifyAge(String birth) {
        // birth must be non-null; a value equal to the stored birth sends nothing, and success
        // rewrites the age label from the session user.
        if (birth.equals(PkTextUtils.getUser().birth)) {
            return;
        }
        ProfileEditor.updateBirth(this, birth, 0, Pair.create("", getString(R.string.modify_age_fail)), null, new ProfileResponseCallback<GeneralResponse<Object>>() {
            @Override
            public void onSuccess(@Nonnull GeneralResponse<Object> response) {
                setTextOnMainThread(ProfileEditActivity.this.binding.tvAge, PkTextUtils.getUser().getAge());
            }

            @Override
            public void onError(@Nullable Throwable e) {
                ApiErrorHandler.handle(e, R.string.modify_age_fail);
            }
        });
    }

    public void submitVoiceUrl(String url) {
        // Results are delivered on the main thread, so the voice label can be changed directly in
        // onSuccess.
        ApiClient.create(ApiServiceSY.class).updateVoice(url)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<GeneralResponse<Object>>(BaseViewModel.get(this)) {
                    @Override
                    public void onFail(Throwable caught) {
                        ProfileEditActivity.this.showToast("上传语音失败!");
                    }

                    @Override
                    public void onSuccess(GeneralResponse<Object> response) {
                        ApiMigrater.migrate(response);
                        ProfileEditActivity.this.showToast("上传语音成功!");
                        // Uses the same label and colour as bindUserInfo's recorded state, then
                        // refreshes the session user so later reads see the new voice.
                        ProfileEditActivity.this.binding.tvVoice.setText("重新录制");
                        ProfileEditActivity.this.binding.tvVoice.setTextColor(Color.parseColor("#ffffc633"));
                        PkTextUtils.refreshUser();
                    }
                });
    }

    /**
     * Marks the tracking model as a page view; onResume passes it as a method reference.
     */
    static LogEventModel trackView(LogEventModel logEventModel) {
        logEventModel.category = "page";
        logEventModel.action = "view";
        return logEventModel;
    }

    private void uploadVoice(File voiceFile) {
        // First step of the voice upload: fetch a storage token for the file name; the upload
        // itself runs in the success callback.
        ApiClient.create(ApiServiceSY.class).getWSUploadToken(voiceFile.getName(), "and")
                .subscribe(new ApiObserver<GeneralResponse<UploadWSTokenData>>() {
                    @Override
                    public void onSuccess(@androidx.annotation.NonNull GeneralResponse<UploadWSTokenData> response) {
                        ApiMigrater.migrate(response);
                        // Points the static uploader at the returned domain, or at the default
                        // host when the data or domain is missing; this state is shared with
                        // uploadAvatar.
                        if (response.data != null && !TextUtils.isEmpty(response.data.uploadDomain)) {
                            com.chinanetcenter.wcs.android.api.FileUploader.setUploadUrl(response.data.uploadDomain);
                        } else {
                            com.chinanetcenter.wcs.android.api.FileUploader.setUploadUrl("http://upload.storage.example");
                        }
                        // A missing token payload passes a null token to the uploader rather than
                        // stopping here.
                        FileUploader.upload(BaseApplication.getContext(), response.data != null ? response.data.token : null, voiceFile, new FileUploaderListener() {
                            @Override
                            public void onFailure(OperationMessage error) {
                                ProfileEditActivity.this.showToast("上传语音失败!");
                            }

                            @Override
                            public void onSuccess(int i, JSONObject object) {
                                String url = "";
                                try {
                                    // getString throws when the response has no "url", which skips
                                    // the submit; an empty url is also never submitted.
                                    url = url + object.getString("url");
                                    if (!TextUtils.isEmpty(url)) {
                                        ProfileEditActivity.this.submitVoiceUrl(url);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                    }
                });
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // A logged-out user is sent to login once, and nothing below runs for them.
        if (!PkTextUtils.isLogin()) {
            // A logged-out user is sent to login and the activity finishes before any temp file or
            // event registration exists.
            ARouter.getInstance().build("/login/phone/on").navigation();
            finish();
            return;
        }

        EventBus.getDefault().register(this);

        // The suffix is 0 to 98 and is shared by both names, so for millis T and suffix 42 the
        // files are T42pic_temp.png and T42pic_temp_crop.png in the app storage dir.
        String randomStr = new Random().nextInt(99) + "";
        cameraFile = new File(StorageUtils.getDir(this), System.currentTimeMillis() + randomStr + "pic_temp.png");
        cropFile = new File(StorageUtils.getDir(this), System.currentTimeMillis() + randomStr + "pic_temp_crop.png");

        // Subscribing here triggers the cached province list early, so the location picker has it
        // ready.
        new ApiMigrater(this).bind(provinceCache.subscribe());
        bindUserInfo();

        // The login state is checked once more after binding; if it no longer holds, the login
        // screen opens and the activity finishes.
        if (!PkTextUtils.isLogin()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            finish();
        }
    }

    private void uploadAvatar(File portraitFile) {
        // Same token-then-upload flow as uploadVoice, ending in submitAvatar instead of
        // submitVoiceUrl.
        ApiClient.create(ApiServiceSY.class).getWSUploadToken(portraitFile.getName(), "and")
                .subscribe(new ApiObserver<GeneralResponse<UploadWSTokenData>>() {
                    @Override
                    public void onSuccess(@androidx.annotation.NonNull GeneralResponse<UploadWSTokenData> response) {
                        ApiMigrater.migrate(response);
                        if (response.data != null && !TextUtils.isEmpty(response.data.uploadDomain)) {
                            com.chinanetcenter.wcs.android.api.FileUploader.setUploadUrl(response.data.uploadDomain);
                        } else {
                            com.chinanetcenter.wcs.android.api.FileUploader.setUploadUrl("http://upload.storage.example");
                        }
                        FileUploader.upload(BaseApplication.getContext(), response.data != null ? response.data.token : null, portraitFile, new FileUploaderListener() {
                            @Override
                            public void onFailure(OperationMessage error) {
                                ProfileEditActivity.this.showToast(getString(R.string.modify_avatar_fail));
                            }

                            @Override
                            public void onSuccess(int i, JSONObject object) {
                                try {
                                    // get throws JSONException when "url" is absent, which reports
                                    // the avatar failure; any other value is turned into text by
                                    // the string concatenation.
                                    ProfileEditActivity.this.submitAvatar(portraitFile, "" + object.get("url"));
                                } catch (JSONException e1) {
                                    ApiErrorHandler.handle(e1, R.string.modify_avatar_fail);
                                    e1.printStackTrace();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 切换到主线程更新TextView
     *
     * @param textView {@link TextView}
     * @param value    新的文字
     */
    private void setTextOnMainThread(TextView textView, String value) {
        // A late network callback after destruction would otherwise write into views of a dead
        // screen.
        if (isDestroyed()) {
            return;
        }
        runOnUiThread(() -> textView.setText(value));
    }

    /**
     * Marks the tracking model as a page leave; onPause passes it as a method reference.
     */
    static LogEventModel trackLeave(LogEventModel logEventModel) {
        logEventModel.category = "page";
        logEventModel.action = "leave";
        return logEventModel;
    }

    /**
     * The chosen file is shown in the avatar view at once, then uploaded; the preview stays even
     * if the upload or submit later fails.
     */
    private void onImageReady(File outputFile) {
        LogUtils.log(TAG, "onImageReady: " + outputFile.getAbsolutePath(), new Object[0]);
        // 显示图片
        ImageLoader.load(Uri.fromFile(outputFile), ProfileEditActivity.this.binding.ivAvatar);
        // 上传服务器
        uploadAvatar(outputFile);
    }

    public void submitAvatar(File uploadFile, String url) {
        // Only the second argument, the new avatar url, is set; every other profile field is
        // passed as null.
        ApiClient.create(ApiServiceSY.class)
                .updateUserInfo(null, url, null, null, null, null, null, null)
                .subscribe(new ApiObserver<GeneralResponse<Object>>(BaseViewModel.get(this)) {
                    @Override
                    public void onFail(Throwable e) {
                        ApiErrorHandler.handle(e, R.string.modify_avatar_fail);
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(GeneralResponse<Object> response) {
                        ApiMigrater.migrate(response);
                        // Success only shows a notice that the avatar awaits review; the session
                        // user is not refreshed here.
                        ProfileEditActivity.this.showToast("上传头像成功，请等待审核");
                    }
                });
    }
}
