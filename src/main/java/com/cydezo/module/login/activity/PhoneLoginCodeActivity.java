/*
 * Drives the SMS-code login page: the user accepts the terms, requests a code for the number the
 * page was opened with, may pass a Geetest captcha, types the code and submits, or picks a
 * third-party login instead. onViewClick validates each tap and hands work to the LoginPresenter,
 * which answers through PhoneLoginView callbacks such as onCodeSent, showError, onBindRequired and
 * onLoginSuccess. With captcha on, initGeetest starts the SDK flow, CaptchaRequestTask loads its
 * first JSON, and LoginRequestTask sends the dialog result to the server before the code is
 * requested. A sid and token returned through onActivityResult are verified with authCheck and may
 * lead to a bind-mobile screen via isLoginAllowed. The loading overlay and the clickable state of
 * the resend and next controls are shared by these paths: the request taps set them and the result
 * callbacks reset them.
 */
package com.cydezo.module.login.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.core.base.dialog.BottomDialog;
import com.cydezo.biz.core.event.LoadingEvent;
import com.cydezo.biz.core.report.ErrorReporter;
import com.cydezo.biz.core.util.WeChatHelper;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.strategy.AgreementUrls;
import com.cydezo.biz.strategy.config.AppConfigHolder;
import com.cydezo.biz.strategy.route.RouteTable;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.AppInstallUtils;
import com.cydezo.lib.util.BitmapUtils;
import com.cydezo.lib.util.ClickUtils;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PreferenceCache;
import com.cydezo.lib.util.RegexUtils;
import com.cydezo.lib.util.RequestCodeGenerator;
import com.cydezo.lib.util.ScreenUtils;
import com.cydezo.lib.util.StorageUtils;
import com.cydezo.lib.util.ToastUtils;
import com.cydezo.lib.util.log.LogUtils;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.module.login.ApiServiceSY;
import com.cydezo.module.login.LoginViewModel;
import com.cydezo.module.login.R;
import com.cydezo.module.login.fragment.ProtocolHintDialogFragment;
import com.cydezo.module.login.http.LoginApi;
import com.cydezo.module.login.manager.LoginCallback;
import com.cydezo.module.login.manager.ThirdPartyLoginManager;
import com.cydezo.module.login.presenter.LoginPresenter;
import com.cydezo.module.login.util.CodeCountDownTimer;
import com.cydezo.module.login.util.LoginApiUrls;
import com.cydezo.module.login.view.PhoneLoginView;
import com.sh.mk.mkchat.model.AuthCheckData;
import com.sh.mk.mkchat.model.LoginData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.quanmin.analytics.DogCat;
import tv.quanmin.api.impl.ApiClient;
import tv.quanmin.api.impl.model.GeneralResponse;
import tv.quanmin.api.migration.ApiMigrater;

import base.app.user.session.PkTextUtils;

/**
 * ARouter route for this page. Routed launches can carry the "verifyCode" and "isCheck" extras
 * that fill mobile and agreedOnEntry, while start() sends neither.
 */
@Route(path = "/login/phone/verifyCode")
public class PhoneLoginCodeActivity extends BaseCommActivity<LoginPresenter> implements PhoneLoginView, CompoundButton.OnCheckedChangeListener,
        View.OnFocusChangeListener, TextWatcher, Animator.AnimatorListener {

    /**
     * What-code sent to the base-class handler when authCheck errors or when a third-party login
     * reports onError.
     */
    private static final int LOGIN_ERROR_MESSAGE = 16385;

    /**
     * Shared pre-check for the network-bound taps. When offline it already shows the reload toast,
     * so callers simply return on false.
     */
    private boolean isNetworkAvailable() {
        if (!NetworkUtils.isConnected(this.getApplicationContext())) {
            showToast(getString(R.string.reload_data_text));
            return false;
        } else {
            return true;
        }
    }

    private Button nextButton;
    private Button completeButton;
    private FrameLayout contentLayout;
    private TextView toPhoneLoginText;
    private EditText codeInput;
    /**
     * Countdown shown on the resend text. onCodeSent cancels any running one before making a new
     * one, so two timers never write the same view, and onDestroy cancels the last one.
     */
    private CodeCountDownTimer smsTimer;
    private EditText phoneNumberInput;
    private TextView regetCodeText;
    private CheckBox agreementCheckBox;
    private EditText nicknameInput;
    private EditText passwordInput;
    private RadioButton manRadio, womanRadio;
    private CheckBox showPasswordCheckBox;
    private ImageView headImageView;
    private TextView hintText;
    private ImageView nickIconView;
    private ImageView backImageView;
    /**
     * Rotation loaded once in initView. onFocusChange starts it on nickIconView, and
     * showNickChecked or showNickError clears it.
     */
    private Animation loadingAnimation;
    private String logTag = "PhoneLoginActivity.class";
    /**
     * Toggle state for clicks on cb_phone_regist_show. onViewClick flips it and then sets the
     * CheckBox to match, so the two stay in step.
     */
    private boolean passwordVisible = false;
    /**
     * Set by onBindRequired and read by the on-screen back button, which clears it after
     * dispatching the stored response.
     */
    private boolean bindPending = false;

    private MultiStateView stateView;
    private TextView skipText;
    private FrameLayout nickContentLayout;
    private ObjectAnimator translateAnimator;
    private ObjectAnimator alphaAnimator;
    private LoginViewModel loginViewModel;
    private FrameLayout loadFrame;
    public ObservableBoolean enabledState = new ObservableBoolean(true);

    /**
     * Kept by onLoginSuccess. dispatchLoginResult hands it on again when the user leaves by back
     * or skip.
     */
    private GeneralResponse<LoginData> loginResponse;
    /**
     * Written only after a resend tap passes every check. The next button reads an empty value as
     * "no code requested yet", and onLoginSuccess passes it to AddLoginUserInfoActivity.
     */
    private String lastRequestedMobile;
    /**
     * Created in onCreate and destroyed in onDestroy. geetestConfig below is rebuilt by each
     * initGeetest call and read by CaptchaRequestTask.
     */
    private GT3GeetestUtils geetestUtils;
    private GT3ConfigBean geetestConfig;

    @Override
    public String getPageId() {
        return "";
    }

    /**
     * Holds the phone number the code is sent to, although it arrives under the extra key
     * "verifyCode". start passes no extras, which leaves it null.
     */
    @Autowired(name = "verifyCode")
    String mobile;
    /**
     * Initial state for the agreement CheckBox, applied in initView. It is false when the
     * "isCheck" extra is absent.
     */
    @Autowired(name = "isCheck")
    boolean agreedOnEntry;

    @Override
    public String getMobile() {
        // Returns the injected field, not text from phoneNumberInput. The resend checks, the next
        // checks and the sent-code hint all use the number the page was opened with.
        return mobile;
    }

    @Override
    public String getName() {
        // Trimmed, so a nickname of only spaces counts as empty and onFocusChange skips the check
        // icon for it.
        return nicknameInput.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    @Override
    public String getVerifyCode() {
        return codeInput.getText().toString().trim();
    }

    @Override
    public int getGender() {
        // Woman is tested first and gives 0, man gives 1, and -1 means no choice. If both were
        // checked, 0 would win.
        if (womanRadio.isChecked()) {
            return 0;
        } else if (manRadio.isChecked()) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    protected void initView() {
        // The ViewModel is handed to the presenter here, before presenter.init() runs at the end
        // of this method.
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        presenter.setViewModel(loginViewModel);
        hintText = findViewById(R.id.txt_hint);
        backImageView = findViewById(R.id.txt_btn_back);
        phoneNumberInput = findViewById(R.id.text_phone_number);
        contentLayout = findViewById(R.id.content);
        nickContentLayout = findViewById(R.id.content_nick);
        nickContentLayout.setVisibility(View.VISIBLE);
        // Leaves the nickname panel visible but shifted one screen width to the right with a
        // zero-length animation, so it starts off-screen. On a 1080-pixel-wide screen,
        // translationX jumps from 0 to 1080 at once.
        ObjectAnimator.ofFloat(nickContentLayout, "translationX", 0, 0 + ScreenUtils.getScreenWidth()).setDuration(0).start();

        findViewById(R.id.ll_register_upload).setOnClickListener(this);

        regetCodeText = findViewById(R.id.tv_phoregister_reget_code);
        regetCodeText.setOnClickListener(this);
        findView(R.id.text_phone_number).setOnClickListener(this);

        findView(R.id.layout_verify_code).setOnClickListener(this);
        toPhoneLoginText = findViewById(R.id.tv_to_phone_login);
        toPhoneLoginText.setOnClickListener(this);
        codeInput = findViewById(R.id.edt_phoregister_input_code2);
        // nextButtonWatcher enables next only while the code field holds text.
        codeInput.addTextChangedListener(nextButtonWatcher);

        agreementCheckBox = findViewById(R.id.cb_phoregister);
        agreementCheckBox.setOnCheckedChangeListener(this);
        // Applies the state the launcher passed. The listener is attached first, so it also sees
        // this change.
        agreementCheckBox.setChecked(agreedOnEntry);

        TextView tvRegisterClause = findViewById(R.id.tv_phoregister_clause);
        // LinkMovementMethod lets the clickable spans below receive taps, and the transparent
        // highlight color hides the tap highlight.
        tvRegisterClause.setMovementMethod(LinkMovementMethod.getInstance());
        tvRegisterClause.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Builds plain text with two clickable, theme-colored spans. Each span opens the routed
        // webview page with a title, the agreement or policy URL from AgreementUrls, and sharing
        // turned off.
        Spannable.Builder clauseBuilder = new Spannable.Builder(this);
        clauseBuilder.append("注册/登录代表我已同意不止心动极速");
        clauseBuilder.appendClickable("《用户服务协议》", R.color.master_theme_2f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/h5/common/webview")
                        .withString("title", "不止心动极速版服务协议")
                        .withString("web", AgreementUrls.getServiceAgreementUrl(getActivity()))
                        .withBoolean("shareable", false)
                        .navigation();
            }
        });
        clauseBuilder.append("和");
        clauseBuilder.appendClickable("《隐私政策》", R.color.master_theme_2f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/h5/common/webview")
                        .withString("title", "不止心动极速版隐私政策")
                        .withString("web", AgreementUrls.getPrivacyPolicyUrl(getActivity()))
                        .withBoolean("shareable", false)
                        .navigation();
            }
        });
        tvRegisterClause.setText(clauseBuilder.build());
        nicknameInput = findViewById(R.id.edt_phoregister_nickname);
        headImageView = findViewById(R.id.iv_me_head);
        passwordInput = findViewById(R.id.edt_phoregister_input_psw);
        nextButton = findViewById(R.id.btn_register_next);
        nextButton.setOnClickListener(this);
        skipText = findViewById(R.id.iv_login_skip);
        skipText.setOnClickListener(this);
        completeButton = findViewById(R.id.btn_register_complete);
        completeButton.setOnClickListener(this);

        ((CheckBox) findViewById(R.id.cb_phone_register_show)).setOnCheckedChangeListener(this);
        nickIconView = findViewById(R.id.iv_phone_register_nickicon);
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.module_search_loading_rotate);
        manRadio = findViewById(R.id.btn_man);
        womanRadio = findViewById(R.id.btn_woman);
        // A different view from cb_phone_register_show above. This one is handled as a click in
        // onViewClick together with passwordVisible; that one goes through onCheckedChanged.
        showPasswordCheckBox = findViewById(R.id.cb_phone_regist_show);
        showPasswordCheckBox.setOnClickListener(this);
        loadFrame = findViewById(R.id.load_frame);
        // After onBindRequired, leaving by back first dispatches any stored login response, then
        // clears the flag.
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(contentLayout);
                if (bindPending) {
                    dispatchLoginResult();
                    bindPending = false;
                    closePage();
                } else {
                    closePage();
                }
            }
        });
        // Runs after the ViewModel is set and all the views are looked up.
        presenter.init();

        // The Done action on the password keyboard clicks the complete button. Returning false
        // leaves the editor's own Done handling in place.
        passwordInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            int id = textView.getId();
            if (id == R.id.edt_phoregister_input_psw) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    completeButton.performClick();
                }
            }
            return false;
        });
        // The activity itself watches the password field. Its onTextChanged shows the
        // show-password box only while the field has text.
        passwordInput.addTextChangedListener(this);

        findViewById(R.id.iv_qq_login).setOnClickListener(this);
        findViewById(R.id.iv_wb_login).setOnClickListener(this);
        findViewById(R.id.iv_wx_login).setOnClickListener(this);
        findViewById(R.id.iv_sy_login).setOnClickListener(this);
        // stateView stays null until this line, so callbacks that can fire earlier check it for
        // null before using it.
        stateView = MultiStateView.attach(loadFrame);
    }

    /**
     * Does nothing until onLoginSuccess stores a response. After that, the response goes to
     * ThirdPartyLoginManager with the login_success message, and each further call repeats this.
     */
    public void dispatchLoginResult() {
        if (loginResponse != null) {
            ThirdPartyLoginManager.handleLoginResult(loginResponse, R.string.login_success);
        }
    }

    @Override
    public void showNickChecked() {
        if (loadingAnimation != null) {
            nickIconView.clearAnimation();
        }
        nickIconView.setBackgroundResource(R.mipmap.module_login_ic_log_check_ok);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.module_login_activity_phone_verify_code;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees every result first and ThirdPartyLoginManager sees it last. In
        // between, result codes 1331 and 1998 both read the same "sid" and "token" extras.
        presenter.onActivityResult(requestCode, resultCode, data);
        String sid = "";
        String authcode = "";
        if (resultCode == 1331) {
            sid = data.getStringExtra("sid");
            authcode = data.getStringExtra("token");
        } else if (resultCode == 1998) {
            sid = data.getStringExtra("sid");
            authcode = data.getStringExtra("token");
        }
        // Runs only when both values are non-null and non-empty. Any other result code leaves them
        // empty and skips this block.
        if (sid != null && sid.length() > 0) {
            if (authcode != null && authcode.length() > 0) {
                // The pair is saved to the session before authCheck, which takes no arguments of
                // its own.
                PkTextUtils.setSid(sid);
                PkTextUtils.setToken(authcode);
                // A copy of sid that the anonymous Consumer can capture, since sid is reassigned
                // above.
                String finalSid = sid;
                ApiClient.create(ApiServiceSY.class)
                        .authCheck()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<GeneralResponse<AuthCheckData>>() {
                            @Override
                            public void accept(GeneralResponse<AuthCheckData> response) {
                                ApiMigrater.migrate(response);
                                // Code 2001 ends with a failure toast. Any other code builds
                                // LoginData from the sid and the response, then caches it.
                                if (response.code == 2001) {
                                    Toast.makeText(PhoneLoginCodeActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    LoginData loginData = buildLoginData(finalSid, response);
                                    PkTextUtils.cacheLoginData(loginData);
                                    // When isLoginAllowed returns false, the data stays cached but
                                    // not saved, and the page stays open, possibly behind the bind
                                    // screen it launched.
                                    if (!isLoginAllowed(loginData)) {
                                        return;
                                    }
                                    PkTextUtils.saveLoginData(loginData);
                                    String toastStr = "登录成功：" + loginData.userInfo.nickname;
                                    Toast.makeText(PhoneLoginCodeActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
                                    // Sets result 2, then closes through the base class directly,
                                    // so this class's closePage does not overwrite the result.
                                    getActivity().setResult(2);
                                    PhoneLoginCodeActivity.super.closePage();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                Toast.makeText(PhoneLoginCodeActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                                // After a failed authCheck, the toast is followed by the shared
                                // error message to the handler.
                                getHandler().sendEmptyMessage(LOGIN_ERROR_MESSAGE);
                            }
                        });
            }
        }
        ThirdPartyLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        agreementCheckBox.setClickable(true);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    /**
     * Locks the agreement box while an animation this listener is attached to runs. onAnimationEnd
     * unlocks it, and a cancelled Animator also reaches onAnimationEnd.
     */
    @Override
    public void onAnimationStart(Animator animator) {
        agreementCheckBox.setClickable(false);
    }

    @Override
    public void onBackPressed() {
        // System back always dispatches any stored response. The on-screen back button does so
        // only when bindPending is set.
        dispatchLoginResult();
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int id = compoundButton.getId();
        if (id == R.id.cb_phoregister) {
        } else if (id == R.id.cb_phone_register_show) {
            // Switches the show-password box between plain and masked text, then puts the cursor
            // back at the end so typing continues after the last character.
            if (isChecked) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordInput.setSelection(passwordInput.getText().length());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so mobile and agreedOnEntry are filled before any
        // setup the base class starts.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // Subscribes onEvent to LoadingEvent, which is delivered on the main thread.
        EventBus.getDefault().register(this);
        geetestUtils = new GT3GeetestUtils(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates regetCodeText after the page goes away, then
        // releases the captcha helper before the base class tears down.
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        geetestUtils.destory();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadingEvent e) {
        // Mirrors the loading flag posted by other components onto the overlay, once the overlay
        // exists.
        if (stateView != null) stateView.setTransparentLoading(e.loading);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // When the nickname field loses focus with text in it, shows a spinning check icon until
        // showNickChecked or showNickError replaces it.
        if (!hasFocus) {
            if (!getName().isEmpty()) {
                nickIconView.setVisibility(View.VISIBLE);
                if (loadingAnimation != null) {
                    nickIconView.startAnimation(loadingAnimation);
                }
                nickIconView.setBackgroundResource(R.mipmap.module_login_ic_log_check);
            }
        }
    }

    @Override
    protected void onPause() {
        // Sends a page "leave" record under tracking id 3324. onResume sends "view" under the same
        // id.
        DogCat.getInstance().trackById(3324, model -> {
            model.category = "page";
            model.action = "leave";
            return model;
        });
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Each return to the page clears the loading overlay, such as one turned on by a
        // third-party login tap.
        if (stateView != null) stateView.setTransparentLoading(false);
        super.onResume();
        DogCat.getInstance().trackById(3324, model -> {
            model.category = "page";
            model.action = "view";
            return model;
        });
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Shown while the password field holds text, hidden once it is empty.
        if (charSequence.length() > 0) {
            showPasswordCheckBox.setVisibility(View.VISIBLE);
        } else {
            showPasswordCheckBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onCodeSent() {
        // Cancels any earlier countdown before starting a new one, so resending restarts it at 60
        // seconds.
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        if (hintText != null) {
            hintText.setText(String.format("验证码已通过短信发送至+86 %s", mobile));
        }

        // 60000 ms in total with 1000 ms ticks, giving 60 updates of regetCodeText, one per
        // second.
        smsTimer = new CodeCountDownTimer(60000, 1000, regetCodeText);
        smsTimer.start();
        // Unlocks next, which the resend tap locked, and clears the loading overlay.
        nextButton.setClickable(true);
        stateView.setTransparentLoading(false);

        // Moves focus to the code field. toggleSoftInput flips the keyboard, so it opens the
        // keyboard only if it was closed at this moment.
        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        codeInput.requestFocus();
        codeInput.findFocus();
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void showError(String message) {
        // Toasts the message, then re-enables resend and clears loading so the user can try again.
        showToast(message, true);
        regetCodeText.setClickable(true);
        if (stateView != null) stateView.setTransparentLoading(false);
    }

    @Override
    public void onCodeRequestFailed() {
        // Same recovery as showError, without a message.
        regetCodeText.setClickable(true);
        if (stateView != null) stateView.setTransparentLoading(false);
    }

    @Override
    public void onBindRequired() {
        // Hides the keyboard and marks a bind as pending, so the on-screen back button dispatches
        // the stored response before closing.
        KeyboardUtils.hideSoftInput(contentLayout);
        bindPending = true;
        if (stateView != null) stateView.setTransparentLoading(false);
    }

    @Override
    public void onLoginSuccess(GeneralResponse<LoginData> response) {
        // Stores the response and reports it with the login_success_null message. Then it opens
        // AddLoginUserInfoActivity with the response and the last requested number, and closes
        // with this class's fixed result.
        loginResponse = response;
        ThirdPartyLoginManager.handleLoginResult(loginResponse, R.string.login_success_null);
        AddLoginUserInfoActivity.start(this, loginResponse, "", lastRequestedMobile);
        if (stateView != null) {
            stateView.setTransparentLoading(false);
        }
        closePage();
    }

    private boolean isValidPhone(String phone) {
        // A null or empty value fails before the regex runs.
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        return RegexUtils.isMobile(phone);
    }

    @Override
    public void showNickError(String errorText) {
        // Ends a pending nickname check as failed: stops the spin, shows the wrong icon, and pops
        // the error text up below the icon.
        if (loadingAnimation != null) {
            nickIconView.clearAnimation();
        }
        nickIconView.setBackgroundResource(R.mipmap.module_login_ic_log_check_wrong);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.module_login_pop_nick, null);
        TextView error = view.findViewById(R.id.tv_error);
        error.setText(errorText);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background, together with the outside-touchable and focusable settings,
        // lets a tap outside or a back press close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.update();
        // Anchored below nickIconView, shifted by the presenter's popupOffsetX and popupOffsetY.
        popupWindow.showAsDropDown(nickIconView, presenter.popupOffsetX, presenter.popupOffsetY);
    }

    /**
     * First captcha step, started by the dialog's button click. It fetches the captcha JSON off
     * the main thread, then, back on the main thread, loads it into geetestConfig and asks the SDK
     * to continue the challenge.
     */
    class CaptchaRequestTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... voids) {
            String result = LoginApi.get(LoginApiUrls.getCaptchaUrl());
            String logMessage = "doInBackground: " + result;
            JSONObject obj = null;
            try {
                // Parse failures are caught and printed, leaving obj null for onPostExecute.
                obj = new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return obj;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            String logMessage = "RequestAPI1-->onPostExecute: " + result;
            geetestConfig.setApi1Json(result);
            geetestUtils.getGeetest();
        }
    }

    /**
     * Second captcha step: posts the dialog result to the validate URL off the main thread. An
     * empty dialog result skips the post and yields null, which onPostExecute treats as a failure.
     */
    class LoginRequestTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return !TextUtils.isEmpty(params[0]) ? LoginApi.post(LoginApiUrls.getValidateUrl(), params[0]) : null;
        }

        @Override
        protected void onPostExecute(String result) {
            String logMessage = "RequestAPI2-->onPostExecute: " + result;
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String status = jsonObj.getString("code");
                    // Only code "-100" goes on to requestVerifyCode. Any other code, unparseable
                    // JSON or an empty result takes the geetestUtils.showFailedDialog() path.
                    if ("-100".equals(status)) {
                        geetestUtils.showSuccessDialog();
                        // Passes the server's JSON on, unlike the no-captcha path, which passes
                        // null.
                        presenter.requestVerifyCode(jsonObj, "");
                    } else {
                        geetestUtils.showFailedDialog();
                    }
                } catch (Exception e) {
                    geetestUtils.showFailedDialog();
                    e.printStackTrace();
                }
            } else {
                geetestUtils.showFailedDialog();
            }
        }
    }

    /**
     * One click handler for every view registered with this in initView, chosen by view id.
     */
    @Override
    protected void onViewClick(View view) {
        int id = view.getId();
        // Tapping the number row or the code row focuses its field and opens the keyboard.
        if (id == R.id.text_phone_number) {
            phoneNumberInput.setFocusable(true);
            phoneNumberInput.requestFocus();
            KeyboardUtils.showSoftInput(phoneNumberInput);
        } else if (id == R.id.layout_verify_code) {
            codeInput.setFocusable(true);
            codeInput.requestFocus();
            KeyboardUtils.showSoftInput(codeInput);
        } else if (id == R.id.tv_phoregister_reget_code) {
            // Resend checks run in this order: network, agreement, the configured phoneRegex, then
            // isValidPhone. An unchecked box stops at the agreement toast even when the number is
            // well formed.
            if (!isNetworkAvailable()) return;
            String mobile = getMobile();
            if (!agreementCheckBox.isChecked()) {
                showToast(getString(R.string.register_user_agreement));
                return;
            } else if (!RegexUtils.matches(AppConfigHolder.getDefault().phoneRegex, mobile)) {
                showToast(getString(R.string.phone_error));
                return;
            } else if (isValidPhone(mobile)) {
                // Records the number, shows loading, and locks resend and next until onCodeSent,
                // showError, onCodeRequestFailed, or a captcha close or failure unlocks them.
                lastRequestedMobile = mobile;
                stateView.setTransparentLoading(true);
                regetCodeText.setClickable(false);
                nextButton.setClickable(false);
                // The captcha runs unless the cached "login_geetest_open" flag, which defaults to
                // true, is false. With it off, the code is requested at once with null captcha
                // data.
                if (PreferenceCache.getDefault().getBoolean("login_geetest_open", true)) {
                    initGeetest();
                } else {
                    presenter.requestVerifyCode(null, "");
                }
            } else {
                showToast(getString(R.string.tip_input_num), true);
            }
        } else if (id == R.id.btn_register_next) {
            if (!isNetworkAvailable()) return;
            /*
             * 防止用户快速点击，造成的逻辑不严格，引起的问题
             */
            if (ClickUtils.isFastClick()) return;
            // Next runs the same number checks as resend, emptiness first, before looking at the
            // agreement.
            String phoneNum = getMobile();
            if (TextUtils.isEmpty(phoneNum)) {
                showToast(getString(R.string.hint_input_phone_num));
                return;
            }
            if (!RegexUtils.matches(AppConfigHolder.getDefault().phoneRegex, phoneNum)) {
                showToast(getString(R.string.phone_error));
                return;
            }
            // Without agreement, it hides the keyboard and shows the protocol dialog. Agreeing
            // there only ticks the box, so the user taps next again to go on.
            if (!agreementCheckBox.isChecked()) {
                if (codeInput.hasFocus()) {
                    KeyboardUtils.hideSoftInput(codeInput);
                }
                ProtocolHintDialogFragment protocolHintDialogFragment = ProtocolHintDialogFragment.newInstance();
                protocolHintDialogFragment.show(getSupportFragmentManager(), "");
                protocolHintDialogFragment.setOnProtocolListener(new ProtocolHintDialogFragment.OnProtocolListener() {
                    @Override
                    public void onAgree() {
                        if (agreementCheckBox != null) {
                            agreementCheckBox.setChecked(true);
                        }
                    }

                    @Override
                    public void onPrivacyClick() {
                        ARouter.getInstance().build("/h5/common/webview")
                                .withString("title", "不止心动极速版隐私政策")
                                .withString("web", "http://www.site.example/articles/752d1120-7b50-11eb-beda-cfe1e52bf71d")
                                .withBoolean("shareable", false)
                                .navigation();
                    }

                    @Override
                    public void onServiceClick() {
                        ARouter.getInstance().build("/h5/common/webview")
                                .withString("title", "不止心动极速版服务协议")
                                .withString("web", "http://www.site.example/articles/c8565a20-7b4e-11eb-beda-cfe1e52bf71d")
                                .withBoolean("shareable", false)
                                .navigation();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                return;
            }
            // Asks for a code first only while resend is clickable and no number has been
            // recorded. Once a request has recorded one, this check passes even after resend
            // unlocks again.
            if (regetCodeText.isClickable() && TextUtils.isEmpty(lastRequestedMobile)) {
                showToast(getString(R.string.hint_click_code));
            } else {
                // With a code entered, it hides any open keyboard and hands off to
                // presenter.submitRegister. An empty code gives the register_errors toast.
                if (!TextUtils.isEmpty(getVerifyCode())) {
                    if (phoneNumberInput.hasFocus()) {
                        KeyboardUtils.hideSoftInput(phoneNumberInput);
                    }
                    if (codeInput.hasFocus()) {
                        KeyboardUtils.hideSoftInput(codeInput);
                    }
                    presenter.submitRegister();
                } else {
                    showToast(getString(R.string.register_errors), true);
                }
            }
        } else if (id == R.id.btn_register_complete) {
        } else if (id == R.id.tv_phoregister_clause) {
            ARouter.getInstance().build("/h5/common/webview")
                    .withString("title", "不止心动极速版服务协议")
                    .withString("web", "http://www.site.example/articles/c8565a20-7b4e-11eb-beda-cfe1e52bf71d")
                    .withBoolean("shareable", false)
                    .navigation();
        } else if (id == R.id.tv_phoregister_clause_privacy) {
            ARouter.getInstance().build("/h5/common/webview")
                    .withString("title", "不止心动极速版隐私政策")
                    .withString("web", "http://www.site.example/articles/752d1120-7b50-11eb-beda-cfe1e52bf71d")
                    .withBoolean("shareable", false)
                    .navigation();
        } else if (id == R.id.ll_register_upload) {
            // Avatar picker: the dialog is dismissed before any branch runs. view1 and view2 both
            // request camera and storage permissions, then call presenter.choosePhoto with true
            // and with false respectively; view3 only dismisses.
            final BottomDialog dialog = new BottomDialog(this, R.layout.module_login_dialog_choose_pic);
            View.OnClickListener listener = v -> {
                dialog.dismiss();
                int vId = v.getId();
                if (vId == R.id.view1) {
                    getRxPermissions().request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) {
                                    if (granted) {
                                        presenter.choosePhoto(true);
                                    } else {
                                        ToastUtils.show(getContext(), "没有相机权限, 请在设置中打开");
                                    }
                                }
                            });

                } else if (vId == R.id.view2) {
                    getRxPermissions().request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) {
                                    if (granted) {
                                        presenter.choosePhoto(false);
                                    } else {
                                        ToastUtils.show(getApplicationContext(), "需要读取存储权限, 请在设置中打开");
                                    }
                                }
                            }, throwable -> throwable.printStackTrace());
                }
            };

            View dialogView = dialog.getContentView();
            dialogView.findViewById(R.id.view1).setOnClickListener(listener);
            dialogView.findViewById(R.id.view2).setOnClickListener(listener);
            dialogView.findViewById(R.id.view3).setOnClickListener(listener);
            dialog.show();

        } else if (id == R.id.cb_phone_regist_show) {
            // Flips passwordVisible, switches the mask to match, sets the CheckBox to the same
            // state, then moves the cursor to the end.
            if (!passwordVisible) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPasswordCheckBox.setChecked(true);
                passwordVisible = true;
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPasswordCheckBox.setChecked(false);
                passwordVisible = false;
            }
            passwordInput.setSelection(passwordInput.length());
        } else if (id == R.id.iv_login_register) {
            if (phoneNumberInput.hasFocus()) {
                KeyboardUtils.hideSoftInput(phoneNumberInput);
            }
            if (codeInput.hasFocus()) {
                KeyboardUtils.hideSoftInput(codeInput);
            }
            RouteTable.navigate("/login/phonepwd/on");
            finish();
        } else if (id == R.id.iv_login_skip) {
            // Skip hands on any stored login response, then closes the page.
            dispatchLoginResult();
            closePage();
        } else if (id == R.id.tv_to_phone_login) {
            // Hides any open keyboard, routes to the other phone login page and finishes this one.
            if (phoneNumberInput.hasFocus()) {
                KeyboardUtils.hideSoftInput(phoneNumberInput);
            }
            if (codeInput.hasFocus()) {
                KeyboardUtils.hideSoftInput(codeInput);
            }
            RouteTable.navigate("/login/phone/on");
            finish();
        } else if (id == R.id.iv_qq_login) {
            // Each third-party button checks the network, and two of them also check that their
            // app is installed. The manager then starts the login with a LoginResultCallback, and
            // the loading overlay goes on.
            if (!isNetworkAvailable()) return;
            if (!AppInstallUtils.isQQInstalled()) {
                ToastUtils.show("请安装QQ客户端");
                return;
            }
            ThirdPartyLoginManager.getInstance().loginWithQQ(this, null, null, new LoginResultCallback());
            if (stateView != null)
                stateView.setTransparentLoading(true);
        } else if (id == R.id.iv_wb_login) {
            if (!isNetworkAvailable()) return;
            ThirdPartyLoginManager.getInstance().loginWithWeibo(this, null, null, new LoginResultCallback());
            if (stateView != null)
                stateView.setTransparentLoading(true);
        } else if (id == R.id.iv_wx_login) {
            if (!isNetworkAvailable()) return;
            if (!WeChatHelper.isWeChatInstalled(this)) {
                ToastUtils.show(this, "请安装微信客户端");
                return;
            }
            ThirdPartyLoginManager.getInstance().loginWithWechat(this, null, null, new LoginResultCallback());
            if (stateView != null)
                stateView.setTransparentLoading(true);
        }
    }

    @Override
    public void onBroadcast(String action, Intent intent) {
        // The base class handles the broadcast first.
        super.onBroadcast(action, intent);
        /**
         * 弹窗dismiss 时广播
         */
        if (action.equals("BROAD_ACTION_GT_CLOSE_DIALOG_LOADING")) {
            // When the captcha dialog closes, loading is cleared and resend unlocks.
            if (stateView != null) stateView.setTransparentLoading(false);
            regetCodeText.setClickable(true);
        }
        if (action.equals("BROAD_ACTION_CHANGE_PHOTO")) {
            // A picked photo is decoded, written as a PNG into the image cache folder under a name
            // taken from the current time in milliseconds, shown in the head view with the default
            // avatar as placeholder, and uploaded. A missing path, file or bitmap stops this
            // without a message.
            String path = intent.getStringExtra("path");
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    Bitmap bitmap = BitmapUtils.decodeFile(path);
                    if (bitmap != null) {
                        String filename = String.valueOf(System.currentTimeMillis());
                        file = new File(StorageUtils.getImageCacheDir(this).getAbsolutePath(), filename + ".png");
                        BitmapUtils.saveToFile(bitmap, file, Bitmap.CompressFormat.PNG);
                        ImageLoader.load(getActivity(), file, R.mipmap.module_login_img_default_avatar,
                                headImageView);
                        presenter.uploadAvatar(file);
                    }
                }
            }
        }
        if ("BROAD_ACTION_LOGIN".equals(action)) {
            // A login broadcast closes the page with the fixed result.
            closePage();
        }
    }

    private void initGeetest() {
        // Each resend tap builds a fresh config: not cancelled by touching outside, 10000 ms (10
        // s) timeouts for the request and the web view, and the listener below. init and then
        // startCustomFlow begin the flow.
        geetestConfig = new GT3ConfigBean();
        geetestConfig.setPattern(1);
        geetestConfig.setCanceledOnTouchOutside(false);
        geetestConfig.setUnCanceledOnTouchKeyCodeBack(false);
        geetestConfig.setLang(null);
        geetestConfig.setTimeout(10000);
        geetestConfig.setWebviewTimeout(10000);
        geetestConfig.setListener(new GT3Listener() {
            @Override
            public void onButtonClick() {
                // The dialog's button starts the first step.
                new CaptchaRequestTask().execute();
            }

            @Override
            public void onSuccess(String result) {
                String logMessage = "GT3BaseListener-->onSuccess-->" + result;
            }

            @Override
            public void onFailed(GT3ErrorBean error) {
                // A captcha failure undoes the resend tap: loading off, resend and next unlocked,
                // load frame hidden.
                if (stateView != null) stateView.setTransparentLoading(false);
                regetCodeText.setClickable(true);
                loadFrame.setVisibility(View.GONE);
                nextButton.setClickable(true);
                String logMessage = "GT3BaseListener-->onFailed-->" + error.toString();
            }

            @Override
            public void onDialogResult(String dialogResult) {
                String logMessage = "GT3BaseListener-->onDialogResult-->" + dialogResult;

                // The dialog's result (geetest_challenge, geetest_validate, geetest_seccode) goes
                // to the server to check.
                LoginRequestTask task = new LoginRequestTask();
                task.execute(dialogResult);
            }

            @Override
            public void onStatistics(String statusCode) {
                String logMessage = "GT3BaseListener-->onStatistics-->" + statusCode;
            }

            @Override
            public void onApi1Result(String result) {
                // Resend is unlocked once the first step's result arrives.
                regetCodeText.setClickable(true);
                String logMessage = "GT3BaseListener-->onApi1Result-->" + result;
            }

            @Override
            public void onApi2Result(String result) {
                String logMessage = "GT3BaseListener-->onApi2Result-->" + result;
            }

            @Override
            public void onClosed(int num) {
                // Closing the dialog gets the same recovery as onFailed.
                if (stateView != null) stateView.setTransparentLoading(false);
                regetCodeText.setClickable(true);
                loadFrame.setVisibility(View.GONE);
                nextButton.setClickable(true);
                String logMessage = "GT3BaseListener-->onClosed-->" + num;
            }

            @Override
            public void onDialogReady(String dialogMessage) {
                // Once the dialog is ready, the loading overlay and load frame are hidden, while
                // resend and next stay locked.
                if (stateView != null) stateView.setTransparentLoading(false);
                loadFrame.setVisibility(View.GONE);
                String logMessage = "GT3BaseListener-->onDialogReady-->" + dialogMessage;
            }
        });

        geetestUtils.init(geetestConfig);
        geetestUtils.startCustomFlow();
    }

    public final class LoginResultCallback implements LoginCallback<GeneralResponse<LoginData>> {

        @Override
        public void onSuccess(@Nonnull GeneralResponse<LoginData> result) {
            getActivity().setResult(2);
            // Past this page's closePage, which would replace result 2.
            PhoneLoginCodeActivity.super.closePage();

            // The reward check runs once per uid. The key is the fixed prefix plus the uid (uid 42
            // gives "frist_register_reward42") and defaults to true. A successful reply opens
            // PcJumpAppDialogActivity and sets the key to false, while an error leaves it true for
            // the next login.
            if (PreferenceCache.getDefault().getBoolean("frist_register_reward" + PkTextUtils.getUid(), true)) {
                ApiClient.create(ApiServiceSY.class).firstRegisterReward()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(rewardResponse -> {
                            if (ApiMigrater.isSuccess(rewardResponse)) {
                                // Starts from the application context with FLAG_ACTIVITY_NEW_TASK,
                                // which a non-activity context needs, because this page is already
                                // closing.
                                Intent intent = new Intent(BaseApplication.getApplication(), PcJumpAppDialogActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                BaseApplication.getApplication().startActivity(intent);
                                PreferenceCache.getDefault().putBoolean("frist_register_reward" + PkTextUtils.getUid(), false);
                            }
                        }, throwable -> {
                        });
            }
        }

        @Override
        public void onError(@Nullable Throwable e) {
            // A failed third-party login posts the shared error message to the handler.
            getHandler().sendEmptyMessage(LOGIN_ERROR_MESSAGE);
        }
    }

    @NonNull
    private LoginData buildLoginData(String sid, GeneralResponse<AuthCheckData> response) {
        // Copies sid, token and userInfo into a new LoginData. The token comes from the response
        // and the sid from the caller.
        AuthCheckData authCheckData = response.data;
        LoginData loginData = new LoginData();
        loginData.sid = sid;
        loginData.token = authCheckData.token;
        loginData.userInfo = authCheckData.userInfo;
        return loginData;
    }

    @Override
    public synchronized void closePage() {
        // Every close through this method sets this result with an empty intent, and it replaces
        // any result set just before the call; a login success sets result 2 and closes past it.
        setResult(65552, new Intent());
        super.closePage();
    }

    /**
     * Returns true when no bind-mobile step is launched here: binding is switched off, the user
     * already has a bound mobile, or the skippable bind screen was already shown once for this
     * uid. Returns false after launching the bind screen, or when the activity is finishing or
     * destroyed.
     */
    private boolean isLoginAllowed(LoginData loginData) {
        if (!loginData.bindSwitch) {
            return true;
        }

        if (PkTextUtils.isMobileBound(loginData.userInfo)) {
            return true;
        }

        if (loginData.skipSwitch) {
            // The "Dirty_" plus uid flag records that the bind screen was already shown for that
            // uid. It is read only when skipSwitch is on, so without skip the screen opens on each
            // such login.
            boolean dirty = PreferenceCache.getNamedInstance("com.tuji.live.tv").getBoolean("Dirty_" + loginData.userInfo.uid, false);
            if (dirty) {
                return true;
            }
        }
        if (isActivityGone()) { // 登录成功的同时，页面被杀死
            return false;
        }
        // Navigation runs on the UI thread. Mode is 1 when the bind step may be skipped and 2
        // otherwise.
        runOnUiThread(() -> {
            int mode = loginData.skipSwitch ? 1 : 2;
            // The request code comes from RequestCodeGenerator, so the bind screen's result
            // returns through onActivityResult to the presenter and ThirdPartyLoginManager.
            ARouter.getInstance().build("/login/verify_mobile")
                    .withInt("VerifyMobileActivity:KEY_TYPE", 1)
                    .withInt("VerifyMobileActivity:KEY_MODE", mode)
                    .withString("VerifyMobileActivity:KEY_TITLE", getString(R.string.bind_mobile))
                    .navigation(this, RequestCodeGenerator.generate());
            // The flag is set right after launching, in either mode.
            PreferenceCache.getNamedInstance("com.tuji.live.tv").putBoolean("Dirty_" + loginData.userInfo.uid, true);
        });
        return false;
    }

    private boolean isActivityGone() {
        // Both checks report error 9001 with a reason string. isDestroyed exists only from API 17,
        // so older versions check isFinishing alone.
        if (isFinishing()) {
            ErrorReporter.getInstance().report(9001, "登陆界面退出"
                    , "登陆界面执行 isActivityDestroyed() { this.isFinishing() 为 true } ");
            return true;
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            LogUtils.log(logTag, ", activity is destroyed ...");
            ErrorReporter.getInstance().report(9001, "登陆界面退出"
                    , "登陆界面执行 isActivityDestroyed() { this.isDestroyed() 为 true } ");
            return true;
        }
        return false;
    }

    TextWatcher nextButtonWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same rule as the password watcher: next is enabled while the code field holds text.
            boolean canLogin = s.length() > 0;
            nextButton.setEnabled(canLogin);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    public static void start(Context context) {
        // Launches with no extras, so agreedOnEntry stays false and the agreement box starts
        // unchecked.
        Intent intent = new Intent(context, PhoneLoginCodeActivity.class);
        context.startActivity(intent);
    }

}
