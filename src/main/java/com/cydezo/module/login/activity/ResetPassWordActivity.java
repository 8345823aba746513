/*
 * Runs the reset-password screen: the user requests an SMS code, passes a Geetest check, then
 * submits the code and a new password through ResetPasswordPresenter. Tapping the get-code button
 * shows a transparent loading state, disables both buttons and starts the Geetest custom flow. Its
 * listener fetches the API1 data in CaptchaRequestTask and posts the dialog result in
 * ResetRequestTask, whose "-100" reply goes to presenter.onCaptchaResult. showCodeSent, a
 * ResetPasswordView callback, then starts a 60-second countdown and re-enables input. Two text
 * watchers share the typed lengths so the complete button is enabled only when both fields hold
 * text.
 */
package com.cydezo.module.login.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.lib.util.MobileUtils;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.module.login.LoginViewModel;
import com.cydezo.module.login.R;
import com.cydezo.module.login.http.LoginApi;
import com.cydezo.module.login.presenter.ResetPasswordPresenter;
import com.cydezo.module.login.util.CodeCountDownTimer;
import com.cydezo.module.login.util.LoginApiUrls;
import com.cydezo.module.login.view.ResetPasswordView;

import org.json.JSONObject;

/**
 * Opened by this ARouter path; the launching intent's "mobile" extra is read by the generated
 * injector and read again on each get-code tap.
 */
@Route(path = "/login/reset/password")
public class ResetPassWordActivity extends BaseCommActivity<ResetPasswordPresenter> implements ResetPasswordView, TextView.OnEditorActionListener, TextWatcher {

    private final String TAG = "ResetPassWordActivity";

    private EditText passwordInput;
    private Button completeButton;
    private CheckBox showPasswordCheck;
    private FrameLayout loadFrame;
    private EditText codeInput;
    private MultiStateView stateView;
    private TextView tipText;
    /**
     * A TextView acting as the get-code button; its clickability is switched off while a Geetest
     * check runs and back on by the listener callbacks.
     */
    private TextView getCodeButton;
    /**
     * Tracks whether the password is shown in plain text; it starts hidden and is flipped by the
     * show-password toggle.
     */
    private boolean passwordVisible = false;

    /**
     * Created in onCreate and released in onDestroy; the Geetest listener callbacks and both
     * AsyncTasks use it.
     */
    private GT3GeetestUtils geetestUtils;
    /**
     * Rebuilt on each startGeetest call and later given the API1 JSON by CaptchaRequestTask.
     */
    private GT3ConfigBean geetestConfig;
    private LoginViewModel viewModel;

    /**
     * Filled by the generated ARouter injector from the "mobile" extra and overwritten on each
     * get-code tap, so it may be null when the extra is absent.
     */
    @Autowired
    String mobile = "";

    /**
     * Last lengths seen by codeWatcher and passwordWatcher; each watcher updates its own value and
     * reads the other's.
     */
    private int codeInputLength;
    private int passwordLength;

    // 验证码和密码都有输入时才可点击完成
    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: code "1234" with an empty password gives 4 and 0, so the complete button
            // stays disabled until a password character is typed. The null check skips the update
            // while completeButton is unassigned.
            codeInputLength = s.length();
            if (completeButton == null) {
                return;
            }
            if (codeInputLength > 0 && passwordLength > 0) {
                completeButton.setEnabled(true);
            } else {
                completeButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same rule as the code watcher, driven by the password field's length.
            passwordLength = s.length();
            if (completeButton == null) {
                return;
            }
            if (codeInputLength > 0 && passwordLength > 0) {
                completeButton.setEnabled(true);
            } else {
                completeButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    @Override
    public void afterTextChanged(Editable s) {
        // Hides the show-password toggle once the watched text is empty; onTextChanged makes it
        // visible again on the next change.
        if (s.length() <= 0) {
            showPasswordCheck.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_login_activity_restet_passwrod;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public String getPassword() {
        // Trimmed, so "  abc123 " is returned as "abc123".
        return passwordInput.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return codeInput.getText().toString().trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        geetestUtils = new GT3GeetestUtils(this);
    }

    @Override
    protected void initView() {
        // The view model is handed to the presenter before any listener is registered.
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        presenter.setViewModel(viewModel);
        findViewById(R.id.txt_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        this.completeButton = findViewById(R.id.btn_reset_complete);
        completeButton.setOnClickListener(this);
        this.tipText = findViewById(R.id.tv_reset_tag);
        this.getCodeButton = findViewById(R.id.tv_reset_get_code);
        getCodeButton.setOnClickListener(this);
        codeInput = findViewById(R.id.edt_reset_code);
        codeInput.addTextChangedListener(codeWatcher);
        passwordInput = findViewById(R.id.edt_reset_psw);
        passwordInput.addTextChangedListener(passwordWatcher);
        // The activity also receives editor actions from the password field, so the keyboard's
        // done key can submit.
        passwordInput.setOnEditorActionListener(this);
        showPasswordCheck = findViewById(R.id.tv_reset_show);
        // Flips between plain and masked display, keeping the checkbox state and passwordVisible
        // in step.
        showPasswordCheck.setOnClickListener(v -> {
            if (!passwordVisible) {
                //当前隐藏时，显示密码
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPasswordCheck.setChecked(true);
                passwordVisible = true;
            } else {
                //否则隐藏密码
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPasswordCheck.setChecked(false);
                passwordVisible = false;
            }
            // Puts the cursor back at the end of the text after the transformation changes.
            passwordInput.setSelection(passwordInput.length());
        });
        loadFrame = findViewById(R.id.load_frame);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Geetest helper created in onCreate, after the base teardown.
        geetestUtils.destory();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The done key on the password field runs the same validation as tapping the complete
        // button; returning false leaves the action unconsumed, so default handling still runs.
        if (v.getId() == R.id.edt_reset_psw && actionId == EditorInfo.IME_ACTION_DONE) {
            completeButton.performClick();
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both branches make the toggle visible, so any text change shows it; only
        // afterTextChanged hides it.
        if (count > 0) {
            showPasswordCheck.setVisibility(View.VISIBLE);
        } else {
            showPasswordCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCodeSent() {
        // The hint shows the number as masked by MobileUtils.mask.
        tipText.setText("已向" + MobileUtils.mask(mobile) + "发送验证码，请查收");
        // 开始验证码倒计时
        new CodeCountDownTimer(60000L, 1000L, getCodeButton).start();
        // The timer above runs 60000 ms in 1000 ms steps, 60 ticks. This undoes the get-code tap:
        // completeButton regains clicks and the transparent loading ends. stateView is attached
        // only in the get-code branch of onViewClick, so this call must follow such a tap.
        completeButton.setClickable(true);
        stateView.setTransparentLoading(false);
        // Makes the code field editable and focused so the user can type the SMS code at once.
        codeInput.setClickable(true);
        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        codeInput.requestFocus();
        codeInput.findFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, showing it when it is hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onViewClick(View v) {
        // Every click is refused with a toast while offline, before the button id is checked.
        if (!NetworkUtils.isConnected(this.getApplicationContext())) {
            showToast(getString(R.string.reload_data_text));
            return;
        }
        if (v.getId() == R.id.btn_reset_complete) {
            // With an empty mobile the user is told to request a code first.
            if (codeInput.isClickable() && TextUtils.isEmpty(mobile)) {
                showToast(getString(R.string.hint_click_code));
                return;
            }
            if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                showToast(getString(R.string.tip_no_psw));
                return;
            }
            // Six characters minimum, counted on the raw text: "abc12" has 5 characters and is
            // rejected.
            if (passwordInput.getText().toString().length() < 6) {
                showToast(getString(R.string.tip_psw_length));
                return;
            }
            // Reached only with a non-empty password of at least six characters.
            presenter.resetPassword();
        } else if (v.getId() == R.id.tv_reset_get_code) {
            // Re-reads the number from the intent on every tap, so a missing extra sets mobile to
            // null.
            mobile = getIntent().getStringExtra("mobile");
            // Attaches the loading state over loadFrame; showCodeSent later clears it through this
            // same field.
            stateView = MultiStateView.attach(loadFrame);
            stateView.setTransparentLoading(true);
            // Both buttons stay unclickable while the check runs. getCodeButton comes back in the
            // onClosed, onFailed and onApi1Result overrides below, and completeButton comes back in onClosed,
            // onFailed and showCodeSent.
            getCodeButton.setClickable(false);
            completeButton.setClickable(false);
            //预先调用网络，发起第一次二次验证API1
            startGeetest();
        }
    }

    /**
     * Builds a fresh Geetest config and listener on each call, then starts the custom flow. The
     * listener chains API1 fetching, the dialog and validation, and restores the buttons when the
     * dialog closes or fails.
     */
    private void startGeetest() {
        geetestConfig = new GT3ConfigBean();
        geetestConfig.setPattern(1);
        geetestConfig.setCanceledOnTouchOutside(false);
        geetestConfig.setUnCanceledOnTouchKeyCodeBack(false);
        geetestConfig.setLang(null);
        // Both the request and webview timeouts are 10000 ms.
        geetestConfig.setTimeout(10000);
        geetestConfig.setWebviewTimeout(10000);
        geetestConfig.setListener(new GT3Listener() {
            // API1 data is fetched only when Geetest reports its button press; CaptchaRequestTask
            // hands the JSON back to geetestConfig.
            @Override
            public void onButtonClick() {
                // 请求API1的数据
                new CaptchaRequestTask().execute();
            }

            @Override
            public void onDialogResult(String result) {
                // The dialog result string is posted for validation on a background thread.
                new ResetRequestTask().execute(result);
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onApi1Result(String result) {
                // Only the get-code button is restored here; completeButton waits for
                // showCodeSent, onClosed or onFailed.
                getCodeButton.setClickable(true);
            }

            @Override
            public void onDialogReady(String result) {
                // Hides the loading frame once the Geetest dialog is ready to show.
                loadFrame.setVisibility(View.GONE);
            }

            @Override
            public void onClosed(int closeType) {
                // Closing the dialog restores both buttons and hides the loading frame, ending the
                // attempt.
                getCodeButton.setClickable(true);
                completeButton.setClickable(true);
                loadFrame.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(GT3ErrorBean error) {
                // Failure gets the same restore as onClosed.
                getCodeButton.setClickable(true);
                completeButton.setClickable(true);
                loadFrame.setVisibility(View.GONE);
            }

            @Override
            public void onApi2Result(final String result) {
            }

            @Override
            public void onStatistics(String result) {
            }

        });
        // init must run with the finished config before startCustomFlow.
        geetestUtils.init(geetestConfig);
        geetestUtils.startCustomFlow();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Posts the Geetest dialog result to the validate URL off the main thread and handles the
     * reply on the main thread.
     */
    class ResetRequestTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // An empty dialog result skips the request and yields null, which onPostExecute treats
            // as failure.
            if (!TextUtils.isEmpty(params[0])) {
                return LoginApi.post(LoginApiUrls.getValidateUrl(), params[0]);
            } else {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    // Example: {"code":-100} also matches, since JSONObject.getString turns the
                    // number into "-100"; {"code":"0"} shows the failure dialog.
                    JSONObject json = new JSONObject(result);
                    // A non-JSON body or a missing "code" key throws into the catch below, which
                    // fails the check like any other code.
                    if ("-100".equals(json.getString("code"))) {
                        // On success the whole reply goes to the presenter with an empty second
                        // argument.
                        geetestUtils.showSuccessDialog();
                        //调用presenter设置validate
                        presenter.onCaptchaResult(json, "");
                    } else {
                        geetestUtils.showFailedDialog();
                    }
                } catch (Exception e) {
                    geetestUtils.showFailedDialog();
                    e.printStackTrace();
                }
            }else {
                geetestUtils.showFailedDialog();
            }
        }
    }

    /**
     * Fetches the API1 captcha data with a GET in the background and hands it to Geetest on the
     * main thread.
     */
    class CaptchaRequestTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... voids) {
            // Any failure to parse result leaves json null, and that null is passed on to
            // geetestConfig.setApi1Json in onPostExecute.
            String result = LoginApi.get(LoginApiUrls.getCaptchaUrl());
            JSONObject json = null;
            try {
                json = new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject captcha) {
            // The config must hold the API1 JSON, possibly null, before getGeetest continues the
            // flow.
            geetestConfig.setApi1Json(captcha);
            geetestUtils.getGeetest();
        }
    }
}
