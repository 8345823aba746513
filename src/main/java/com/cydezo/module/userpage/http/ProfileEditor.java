package com.cydezo.module.userpage.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.cydezo.lib.util.GsonUtils;
import com.cydezo.lib.util.StreamUtils;
import com.cydezo.lib.util.ToastUtils;
import com.cydezo.lib.widget.picker.AddressPicker;
import com.cydezo.module.userpage.ApiServiceSY;
import com.cydezo.module.userpage.R;

import base.app.user.session.PkTextUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import la.shanggou.live.models.User;
import tv.quanmin.api.impl.ApiClient;
import tv.quanmin.api.impl.ApiException;
import tv.quanmin.api.impl.model.GeneralResponse;

/**
 * Updates one field of the signed-in user's profile on the backend; on success it updates the stored user,
 * then calls back (on a background thread).
 * Each update takes: retries, how often a failed request is tried again; messages, a toast shown on
 * success (first, when not empty) and the failure text used when the backend gives none (second);
 * loadingView, a view shown while the request runs (may be null).
 */
public class ProfileEditor {
    /** Changes one field of a user. */
    private interface Patch {
        void apply(User user);
    }

    public static void updateCity(Activity activity, String cityId, int retries, Pair<String, String> messages, View loadingView,
                                  ProfileResponseCallback<GeneralResponse<Object>> callback) {
        Context context = activity.getApplicationContext();
        update(api().updateUserInfo(null, null, null, null, cityId, null, null, null), retries, messages, loadingView, callback, user -> {
            user.city = cityId;
            user.hometown = findCityName(context, cityId);
        });
    }

    public static void updateEmotion(Activity activity, int emotion, int retries, Pair<String, String> messages, View loadingView,
                                     ProfileResponseCallback<GeneralResponse<Object>> callback) {
        update(api().updateUserInfo(null, null, null, null, null, String.valueOf(emotion), null, null), retries, messages, loadingView, callback,
                user -> user.emotion = emotion);
    }

    public static void updateGender(Activity activity, int gender, int retries, Pair<String, String> messages, View loadingView,
                                    ProfileResponseCallback<GeneralResponse<Object>> callback) {
        update(api().updateUserInfo(null, null, String.valueOf(gender), null, null, null, null, null), retries, messages, loadingView, callback,
                user -> user.gender = gender);
    }

    public static void updateBirth(Activity activity, String birth, int retries, Pair<String, String> messages, View loadingView,
                                   ProfileResponseCallback<GeneralResponse<Object>> callback) {
        update(api().updateUserInfo(null, null, null, birth, null, null, null, null), retries, messages, loadingView, callback,
                user -> user.birth = birth);
    }

    private static ApiServiceSY api() {
        return ApiClient.create(ApiServiceSY.class);
    }

    private static void update(Observable<GeneralResponse<Object>> request, int retries, Pair<String, String> messages, View loadingView,
                               ProfileResponseCallback<GeneralResponse<Object>> callback, Patch patch) {
        setVisible(loadingView, true);
        request.retry(retries).subscribe(response -> {
            setVisible(loadingView, false);
            if (response.code != 0) {
                String message = TextUtils.isEmpty(response.message) && messages != null ? messages.second : response.message;
                callback.onError(new ApiException(response.code, message));
                return;
            }
            User user = PkTextUtils.getUser();
            patch.apply(user);
            PkTextUtils.setUser(user);
            if (messages != null && !TextUtils.isEmpty(messages.first)) {
                AndroidSchedulers.mainThread().scheduleDirect(() -> ToastUtils.show(messages.first));
            }
            callback.onSuccess(response);
        }, e -> {
            setVisible(loadingView, false);
            callback.onError(e);
        });
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.post(() -> view.setVisibility(visible ? View.VISIBLE : View.GONE));
        }
    }

    /** The name of the city with this id in the raw city file, or "" when there is none. */
    static String findCityName(Context context, String cityId) {
        try {
            for (AddressPicker.Province province : GsonUtils.toList(GsonUtils.parse(StreamUtils.readString(
                    context.getResources().openRawResource(R.raw.module_userpage_city))), AddressPicker.Province.class)) {
                for (AddressPicker.City city : province.getCities()) {
                    if (cityId.equals(city.getAreaId())) {
                        return city.getAreaName();
                    }
                }
            }
        } catch (Exception ignore) {
            // an unreadable file names no city
        }
        return "";
    }
}
