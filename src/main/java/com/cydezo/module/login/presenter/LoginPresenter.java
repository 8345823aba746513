package com.cydezo.module.login.presenter;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.module.login.LoginViewModel;
import com.cydezo.module.login.R;
import com.cydezo.module.login.view.LoginView;
import com.sh.mk.mkchat.model.LoginData;

import org.json.JSONObject;

import tv.quanmin.api.impl.ApiException;
import tv.quanmin.api.impl.model.GeneralResponse;
import tv.quanmin.api.impl.observer.ApiObserver;

/**
 * The presenter of the login screens: password login for a LoginView.
 */
public class LoginPresenter extends BasePresenter<Object> {
    private LoginViewModel viewModel;

    public void setViewModel(LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Logs in with the view's name (the phone number) and password; validateResult is the captcha's
     * API2 answer, or null when the captcha is off.
     */
    public void login(JSONObject validateResult, String extra) {
        if (!(view instanceof LoginView)) {
            return;
        }
        LoginView loginView = (LoginView) view;
        viewModel.loginByPassword(loginView.getName(), loginView.getPassword())
                .subscribe(new ApiObserver<GeneralResponse<LoginData>>(viewModel) {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<LoginData> response) {
                        if (view != null) {
                            loginView.onLoginResult(response, null);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (view != null) {
                            loginView.showError(errorMessage(e));
                        }
                    }
                });
    }

    /** The server's message for a refused request, a network message otherwise. */
    static String errorMessage(Throwable e) {
        if (e instanceof ApiException && e.getMessage() != null) {
            return e.getMessage();
        }
        return BaseApplication.getContext().getString(R.string.net_failed);
    }
}
