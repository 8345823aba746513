/*
 * Sends a gender choice to the backend through the ApiServiceSY client and handles the answer on
 * the main thread. On success the stored session user, when there is one, takes the gender from
 * the server's reply rather than the value that was submitted, and is saved back. The view, if
 * still attached, is then closed. Failures go to the shared API error handler.
 */
package com.cydezo.module.login.presenter;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.module.login.ApiServiceSY;
import com.cydezo.module.login.view.GenderView;

import base.app.user.session.PkTextUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import la.shanggou.live.models.User;
import tv.quanmin.api.impl.ApiClient;
import tv.quanmin.api.impl.ApiErrorHandler;
import tv.quanmin.api.impl.model.GeneralResponse;
import tv.quanmin.api.impl.observer.ApiObserver;

/**
 * Sends the chosen gender (0 girl, 1 boy) for the signed-in user, then closes the screen.
 */
public class UserGenderPresenter extends BasePresenter<GenderView> {
    public void submitGender(int gender) {
        // observeOn moves both callbacks to the main thread, so the stored-user update and the
        // view call both happen there.
        ApiClient.create(ApiServiceSY.class).updateGender(gender)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<GeneralResponse<User>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<User> response) {
                        User user = PkTextUtils.getUser();
                        if (user != null) {
                            user.gender = response.data.gender;
                            PkTextUtils.setUser(user);
                        }
                        if (view != null) {
                            view.onCloseClick();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        ApiErrorHandler.handle(e);
                    }
                });
    }
}
