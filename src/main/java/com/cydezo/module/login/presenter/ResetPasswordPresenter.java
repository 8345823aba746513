package com.cydezo.module.login.presenter;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.lib.util.ToastUtils;
import com.cydezo.module.login.LoginViewModel;
import com.cydezo.module.login.R;
import com.cydezo.module.login.view.ResetPasswordView;
import com.sh.mk.mkchat.boradcast.BroadcastUtils;

import org.json.JSONObject;

import tv.quanmin.api.impl.model.GeneralResponse;
import tv.quanmin.api.impl.observer.ApiObserver;

/**
 * Resets a forgotten password: an SMS code to the view's number once the captcha passed, then the
 * code and the new password.
 */
public class ResetPasswordPresenter extends BasePresenter<ResetPasswordView> {
    private LoginViewModel viewModel;

    public void setViewModel(LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /** The captcha passed (validateResult is its API2 answer): sends the SMS code with it. */
    public void onCaptchaResult(JSONObject validateResult, String extra) {
        viewModel.sendSmsCode(view.getMobile(), "reset", validateResult).subscribe(new ApiObserver<GeneralResponse<Object>>(viewModel) {
            @Override
            public void onSuccess(@NonNull GeneralResponse<Object> response) {
                if (view != null) {
                    view.showCodeSent();
                }
            }

            @Override
            public void onFail(Throwable e) {
                ToastUtils.show(LoginPresenter.errorMessage(e));
            }
        });
    }

    /** Sets the new password; on success the login screen is told and this one closes. */
    public void resetPassword() {
        viewModel.resetPassword(view.getMobile(), view.getCode(), view.getPassword())
                .subscribe(new ApiObserver<GeneralResponse<Object>>(viewModel) {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Object> response) {
                        ToastUtils.show(R.string.reset_password_success);
                        BroadcastUtils.send("BROAD_ACTION_SET_PASSWORD_SUC");
                        if (view != null) {
                            view.onPasswordReset();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        ToastUtils.show(LoginPresenter.errorMessage(e));
                    }
                });
    }
}
