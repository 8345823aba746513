/*
 * Runs a phone-and-password login screen: it checks the number and password, may put the user
 * through a Geetest captcha, then calls LoginPresenter, which answers through LoginView callbacks
 * such as onLoginResult and showError. On the captcha path, the listener from startGeetestVerify
 * starts GeetestPreloadTask when the captcha button is tapped and LoginAuthTask with the dialog's
 * result, and only a passed check calls presenter.login. While a request runs, the loading overlay
 * is on and the login button unclickable, and each ending callback clears both. Separately,
 * onActivityResult takes a returned sid and token, verifies them with authCheck and may route to
 * mobile binding.
 */
package com.cydezo.module.login.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.cydezo.biz.core.base.page.NamedPage;
import com.cydezo.biz.core.event.LoadingEvent;
import com.cydezo.biz.core.event.SwitchEvent;
import com.cydezo.biz.core.report.ErrorReporter;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.strategy.AgreementUrls;
import com.cydezo.biz.strategy.config.AppConfigHolder;
import com.cydezo.biz.strategy.route.RouteTable;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.ClickUtils;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.RegexUtils;
import com.cydezo.lib.util.PreferenceCache;
import com.cydezo.lib.util.RequestCodeGenerator;
import com.cydezo.lib.util.UuidUtils;
import com.cydezo.lib.util.log.LogUtils;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.module.login.ApiServiceSY;
import com.cydezo.module.login.LoginViewModel;
import com.cydezo.module.login.R;
import com.cydezo.module.login.util.LoginApiUrls;
import com.cydezo.module.login.fragment.ProtocolHintDialogFragment;
import com.cydezo.module.login.presenter.LoginPresenter;
import com.cydezo.module.login.http.LoginApi;
import com.cydezo.module.login.manager.ThirdPartyLoginManager;
import com.cydezo.module.login.view.LoginView;
import com.sh.mk.mkchat.model.AuthCheckData;
import com.sh.mk.mkchat.model.LoginData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.quanmin.analytics.DogCat;
import tv.quanmin.analytics.LogEventModel;
import tv.quanmin.api.impl.ApiClient;
import tv.quanmin.api.impl.env.ApiFlags;
import tv.quanmin.api.impl.env.RequestInfo;
import tv.quanmin.api.impl.model.GeneralResponse;
import tv.quanmin.api.migration.ApiMigrater;

import base.app.user.session.PkTextUtils;

@Route(path = "/login/phonepwd/on")
public class PwdLoginActivity extends BaseCommActivity<LoginPresenter>
        implements NamedPage, LoginView, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, TextWatcher {

    /**
     * Tag passed to LogUtils when shouldAbortLogin finds the activity destroyed.
     */
    private final String logTag = "PwdLoginActivity.class";

    private EditText usernameInput;
    private EditText passwordInput;
    private Button loginButton;
    /**
     * Last response given to onLoginResult, stored before it is handed to ThirdPartyLoginManager.
     */
    private GeneralResponse<LoginData> loginResponse;
    private RelativeLayout rootLayout;
    private ImageView backButton;
    private CheckBox protocolCheckBox;

    private LoginViewModel viewModel;

    /**
     * Current lengths of the two fields, kept by usernameWatcher and passwordWatcher so that
     * either watcher can set the button state without reading the other field.
     */
    private int usernameLength;
    private int passwordLength;
    private TextView forgetPasswordView;
    private TextView phoneLoginView;
    /**
     * Whether the password shows as plain text; flipped by each cb_phone_login_show click.
     */
    private boolean passwordVisible = false;
    /**
     * Created in onCreate and released in onDestroy; startGeetestVerify configures it again for
     * every login attempt.
     */
    private GT3GeetestUtils geetestUtils;
    /**
     * Rebuilt by each startGeetestVerify call; GeetestPreloadTask later writes the captcha init
     * JSON into this same object, so it must be the config that was passed to geetestUtils.init.
     */
    private GT3ConfigBean geetestConfig;
    private MultiStateView multiStateView;
    private FrameLayout loadFrame;
    /**
     * Filled by the generated ARouter injector from the ":AUTH_KEY" extra when onCreate calls
     * inject.
     */
    @Autowired(name = ":AUTH_KEY") String authKey;

    /**
     * Returns true, after sending report 9001 to ErrorReporter, when the activity is finishing or
     * destroyed, so checkBindStatus does not start navigation from a dead page. isDestroyed exists
     * only from API 17 (JELLY_BEAN_MR1), hence the version guard; older devices rely on the
     * isFinishing check alone.
     */
    private boolean shouldAbortLogin() {
        if (isFinishing()) {
            ErrorReporter.getInstance().report(9001, "登陆界面退出", "登陆界面执行 isActivityDestroyed() { this.isFinishing() 为 true } ");
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            LogUtils.log(logTag, ", activity is destroyed ...");
            ErrorReporter.getInstance().report(9001, "登陆界面退出", "登陆界面执行 isActivityDestroyed() { this.isDestroyed() 为 true } ");
            return true;
        }
        return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void initView() {
        // The view model reaches the presenter before any click can reach presenter.login.
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        presenter.setViewModel(viewModel);
        rootLayout = findViewById(R.id.rl_login);
        loginButton = findViewById(R.id.btn_login_login);
        loginButton.setOnClickListener(this);
        backButton = findViewById(R.id.txt_btn_back);
        backButton.setOnClickListener(this);
        TextView registerView = findViewById(R.id.iv_login_register);
        protocolCheckBox = findViewById(R.id.cb_phoregister);
        registerView.setOnClickListener(this);
        findView(R.id.cb_phone_login_show).setOnClickListener(this);
        usernameInput = findViewById(R.id.edt_login_username);
        usernameInput.setFocusable(true);
        usernameInput.addTextChangedListener(usernameWatcher);
        // Pre-fills the username saved by the previous login attempt; setText fires
        // usernameWatcher, so usernameLength is already correct before the user types a password.
        final String lastLoginUserName = PreferenceCache.getDefault().getString("last_user_login_name", "");
        if (!TextUtils.isEmpty(lastLoginUserName)) {
            usernameInput.setText(lastLoginUserName);
        }
        findView(R.id.layout_password).setOnClickListener(this);
        passwordInput = findViewById(R.id.edt_login_psw);
        passwordInput.addTextChangedListener(passwordWatcher);
        forgetPasswordView = findViewById(R.id.tv_login_forget);
        forgetPasswordView.setOnClickListener(this);
        phoneLoginView = findViewById(R.id.tv_to_phone_login);
        phoneLoginView.setOnClickListener(this);
        loadFrame = findViewById(R.id.load_frame);

        // The focus listeners only send analytics events; the phone and password versions differ
        // in carrier and verify code.
        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    LogEventModel model = new LogEventModel();
                    model.type = "s";
                    model.evid = 18000;
                    model.evname = "user_analysis";
                    model.new_flag = 1;
                    model.extra = null;
                    model.block = "login_page";
                    model.zone = "input_bar";
                    model.carrier = "phone";
                    model.action = "input";
                    model.verify = "18000_045";
                    model.uuid = uuid;
                    DogCat.getInstance().trackByEvent(model);
                }
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    LogEventModel model = new LogEventModel();
                    model.type = "s";
                    model.evid = 18000;
                    model.evname = "user_analysis";
                    model.new_flag = 1;
                    model.extra = null;
                    model.block = "login_page";
                    model.zone = "input_bar";
                    model.carrier = "password";
                    model.action = "input";
                    model.verify = "18000_046";
                    model.uuid = uuid;
                    DogCat.getInstance().trackByEvent(model);
                }
            }
        });

        // Builds the agreement sentence with two clickable spans that open the service agreement
        // and the privacy policy in the in-app web view. LinkMovementMethod is what lets the spans
        // receive clicks, and the transparent highlight hides the press colour.
        TextView clause = findViewById(R.id.tv_phoregister_clause);
        clause.setMovementMethod(LinkMovementMethod.getInstance());
        clause.setHighlightColor(getResources().getColor(android.R.color.transparent));
        Spannable.Builder builder = new Spannable.Builder(this);
        builder.append("注册/登录代表我已同意不止心动极速");
        builder.appendClickable("《用户服务协议》", R.color.master_theme_2f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/h5/common/webview").withString("title", "不止心动极速版服务协议")
                        .withString("web", AgreementUrls.getServiceAgreementUrl(getActivity()))
                        .withBoolean("shareable", false).navigation();
            }
        });
        builder.append("和");
        builder.appendClickable("《隐私政策》", R.color.master_theme_2f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/h5/common/webview").withString("title", "不止心动极速版隐私政策")
                        .withString("web", AgreementUrls.getPrivacyPolicyUrl(getActivity()))
                        .withBoolean("shareable", false).navigation();
            }
        });
        clause.setText(builder.build());

        // Both fields report keyboard actions to onEditorAction, but only Done on the password
        // field acts.
        usernameInput.setOnEditorActionListener(this);
        passwordInput.setOnEditorActionListener(this);

        // The activity is a third watcher on the password field; its own TextWatcher methods are
        // empty.
        passwordInput.addTextChangedListener(this);
        // The overlay is attached here, so it is null until initView has run; the null checks in
        // the event and callback methods guard that window.
        multiStateView = MultiStateView.attach(loadFrame);

        // Resets a long stored under "MainTabsPresenter.auchCheck" in a named preference store to
        // 0 each time this view is built.
        PreferenceCache.getNamedInstance("com.tuji.live.tv").putLong("MainTabsPresenter.auchCheck", 0L);

    }

    /**
     * Enables the login button only while both fields are non-empty. For example, an 11-character
     * number with passwordLength 0 leaves it disabled, and one typed password character enables
     * it. This uses setEnabled, while the login flow toggles setClickable, so the two states are
     * independent.
     */
    TextWatcher usernameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            usernameLength = charSequence.length();
            if (usernameLength > 0 && passwordLength > 0) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Same rule as usernameWatcher, driven by the password field.
     */
    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            passwordLength = charSequence.length();
            if (usernameLength > 0 && passwordLength > 0) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_login_activity_login_pwd;
    }

    /**
     * Trimmed username, or an empty string before initView has found the field; this is also the
     * value saved as last_user_login_name.
     */
    @Override
    public String getName() {
        return usernameInput == null ? "" : usernameInput.getText().toString().trim();
    }

    /**
     * Reads a sid and token only for result codes 1331 and 1998; any other code leaves both empty,
     * so only the ThirdPartyLoginManager forwarding runs. A null intent returns before that
     * forwarding as well.
     */
    @Override
    @SuppressLint("CheckResult")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        String sid = "";
        String token = "";
        if (resultCode == 1331) {
            sid = data.getStringExtra("sid");
            token = data.getStringExtra("token");
        } else if (resultCode == 1998) {
            sid = data.getStringExtra("sid");
            token = data.getStringExtra("token");

        }
        // Both values must be non-null and non-empty; they are stored in PkTextUtils first, then
        // verified with authCheck, and the answer is handled on the main thread.
        if (null != sid && sid.length() > 0 && null != token && token.length() > 0) {
            PkTextUtils.setSid(sid);
            PkTextUtils.setToken(token);
            // A separate final copy is needed because sid is reassigned above and so can't be
            // captured by the lambda.
            final String finalSid = sid;
            ApiClient.create(ApiServiceSY.class).authCheck()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        ApiMigrater.migrate(response);
                        // Code 2001 and any request error both show the failure toast and leave
                        // the page open.
                        if (response.code == 2001) {
                            Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any other code builds LoginData and caches it. It is saved, result 2
                            // is set and the page closes only when checkBindStatus returns true;
                            // otherwise the page stays while binding runs.
                            final LoginData loginData = buildLoginData(finalSid, response);
                            PkTextUtils.cacheLoginData(loginData);
                            if (checkBindStatus(loginData)) {
                                PkTextUtils.saveLoginData(loginData);
                                String loginInfoStr = "登录成功：" + loginData.userInfo.nickname;
                                Toast.makeText(this, "登陆成功", Toast.LENGTH_SHORT).show();
                                getActivity().setResult(2);
                                closePage();
                            }

                        }
                    },
                            throwable -> {
                                Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                            });
        }

        // Runs for every non-null result, including the sid/token cases above.
        ThirdPartyLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inject runs after super.onCreate and fills authKey; both event-bus registrations below
        // are undone in onDestroy.
        ARouter.getInstance().inject(this);
        BaseApplication.getTopEventBus().register(this);
        EventBus.getDefault().register(this);

        // The Geetest helper is created once per activity and released in onDestroy.
        geetestUtils = new GT3GeetestUtils(this);
        String createInfo = "onCreate: " + new RequestInfo().getSummary();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getTopEventBus().unregister(this);
        EventBus.getDefault().unregister(this);
        // The helper must outlive every captcha callback, so it is released only here.
        geetestUtils.destory();
    }

    /**
     * Done on the password keyboard simulates a login-button tap, so it goes through the whole
     * onViewClick login path. Returning false leaves the default editor handling in place.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.edt_login_username) {

        } else if (v.getId() == R.id.edt_login_psw) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                loginButton.performClick();
            }
        }
        return false;
    }


    /**
     * Shows reload_data_text and returns false when there is no connection; the login click stops
     * here, before the fast-click check is even made.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isConnected(this.getApplicationContext())) {
            showToast(getString(R.string.reload_data_text));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Posted loading events show or hide the overlay on the main thread; events that arrive before
     * initView are ignored by the null check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadingEvent event) {
        if (null != multiStateView) {
            multiStateView.setTransparentLoading(event.loading);
        }
    }

    /**
     * Clears any overlay left over from an earlier attempt, then gives the page a new analytics
     * uuid on every resume, so the events of one visible session share one id.
     */
    @Override
    protected void onResume() {
        if (null != multiStateView) {
            multiStateView.setTransparentLoading(false);
        }
        super.onResume();
        uuid = UuidUtils.randomUuid();
    }

    /**
     * Dispatches every click registered in initView by view id; an id not listed here does
     * nothing.
     */
    @Override
    protected void onViewClick(View view) {
        int i = view.getId();
        if (i == R.id.txt_btn_back) {
            if (usernameInput.hasFocus()) {
                KeyboardUtils.hideSoftInput(usernameInput);
            }
            if (passwordInput.hasFocus()) {
                KeyboardUtils.hideSoftInput(passwordInput);
            }
            closePage();
        } else if (i == R.id.iv_login_register) {
            if (usernameInput.hasFocus()) {
                KeyboardUtils.hideSoftInput(usernameInput);
            }
            if (passwordInput.hasFocus()) {
                KeyboardUtils.hideSoftInput(passwordInput);
            }

            LogEventModel model = new LogEventModel();
            model.type = "s";
            model.evid = 18000;
            model.evname = "user_analysis";
            model.new_flag = 1;
            model.extra = null;
            model.block = "login_page";
            model.zone = "right_upper";
            model.action = "click";
            model.carrier = "register";
            model.verify = "18000_015";
            model.uuid = uuid;
            DogCat.getInstance().trackByEvent(model);

            RouteTable.navigate("/login/phone/register");
        }
        else if (i == R.id.layout_password) {
            // Tapping the password row moves focus into the password field and opens the keyboard.
            passwordInput.setFocusable(true);
            passwordInput.requestFocus();
            KeyboardUtils.showSoftInput(passwordInput);
        }

        else if (i == R.id.btn_login_login) {
            // The login checks run in this order, and each failing one returns early: connection,
            // fast repeat click, protocol box, phone format (skipped in a debug environment),
            // password of at least 6 characters, non-empty fields.
            if (!checkNetwork()) {
                return;
            }
            if (ClickUtils.isFastClick()) {
                return;
            }
            if (usernameInput.hasFocus()) {
                KeyboardUtils.hideSoftInput(usernameInput);
            }
            if (passwordInput.hasFocus()) {
                KeyboardUtils.hideSoftInput(passwordInput);
            }

            // With the box unchecked only the hint dialog appears. Agreeing ticks the box but does
            // not go on with the login, so the user must tap the button again.
            if (!protocolCheckBox.isChecked()) {
                ProtocolHintDialogFragment fragment = ProtocolHintDialogFragment.newInstance();
                fragment.show(getSupportFragmentManager(), "");
                fragment.setOnProtocolListener(new ProtocolHintDialogFragment.OnProtocolListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onAgree() {
                        if (protocolCheckBox != null) {
                            protocolCheckBox.setChecked(true);
                        }
                    }

                    @Override
                    public void onPrivacyClick() {
                        ARouter.getInstance().build("/h5/common/webview").withString("title", "不止心动极速版隐私政策")
                                .withString("web", "http://www.videohub.example/articles/752d1120-7b50-11eb-beda-cfe1e52bf71d")
                                .withBoolean("shareable", false).navigation();
                    }

                    @Override
                    public void onServiceClick() {
                        ARouter.getInstance().build("/h5/common/webview").withString("title", "不止心动极速版服务协议")
                                .withString("web", "http://www.videohub.example/articles/c8565a20-7b4e-11eb-beda-cfe1e52bf71d")
                                .withBoolean("shareable", false).navigation();
                    }
                });
                return;
            }
            LogEventModel clickModel = new LogEventModel();
            clickModel.evttype = "click";
            clickModel.evtpos = "center";
            clickModel.evtvalue = "login";
            clickModel.evtname = "\u767b\u5f55";
            DogCat.getInstance().trackByEvent(clickModel);
            String userName = usernameInput.getText().toString().trim();
            String userPwd = passwordInput.getText().toString().trim();

            // Outside a debug environment, the username must match the phone regex from the app
            // config.
            if (!ApiFlags.isDebugEnv()) {
                if (!RegexUtils.matches(AppConfigHolder.getDefault().phoneRegex, userName)) {
                    showToast(getString(R.string.phone_error));
                    return;
                }
            }

            // Length is counted after trimming, so "12345 " typed as 6 characters counts as 5 and
            // is rejected.
            if (userPwd.length() < 6) {
                String tip_psw_length = getString(R.string.tip_psw_length);
                showToast(tip_psw_length);
                return;
            }


            // The password already has 6 or more characters here, so only an empty username
            // reaches the else branch, and that only in a debug environment where the regex check
            // was skipped.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd)) {

                // From here until a presenter or Geetest callback, the overlay is on and the
                // button unclickable; resetLoginState, showError and the Geetest onFailed,
                // onDialogReady and onClosed callbacks undo both.
                multiStateView.setTransparentLoading(true);
                loginButton.setClickable(false);
                // The trimmed username is saved before any request, so even a failed attempt
                // pre-fills it next time.
                PreferenceCache.getDefault().putString("last_user_login_name", getName());
                // The captcha runs unless login_geetest_open was stored as false, with true as the
                // default; without it, presenter.login gets a null JSON.
                if (PreferenceCache.getDefault().getBoolean("login_geetest_open", true)) {
                    startGeetestVerify();

                    LogEventModel model = new LogEventModel();
                    model.type = "s";
                    model.evid = 18000;
                    model.evname = "user_analysis";
                    model.new_flag = 1;
                    model.extra = null;
                    model.block = "login_page";
                    model.zone = "jiyan";
                    model.carrier = "jiyan";
                    model.action = "view";
                    model.verify = "18000_048";
                    model.uuid = uuid;
                    DogCat.getInstance().trackByEvent(model);

                } else {
                    presenter.login(null, "");
                }
            } else {
                String tip_name_psw_not_null = getString(R.string.name_psw_login);
                showToast(tip_name_psw_not_null);
            }

        } else if (i == R.id.tv_login_forget) {

            LogEventModel model = new LogEventModel();
            model.type = "s";
            model.evid = 18000;
            model.evname = "user_analysis";
            model.new_flag = 1;
            model.extra = null;
            model.block = "login_page";
            model.zone = "login_page";
            model.carrier = "forget_password";
            model.action = "click";
            model.verify = "18000_049";
            model.uuid = uuid;
            DogCat.getInstance().trackByEvent(model);

            RouteTable.navigate("/login/findback/password");
        } else if (i == R.id.cb_phone_login_show) {
            // Toggles between plain and masked text; the analytics extra is "1" when showing and
            // "2" when hiding.
            if (!passwordVisible) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordVisible = true;

                LogEventModel model = new LogEventModel();
                model.type = "s";
                model.evid = 18000;
                model.evname = "user_analysis";
                model.new_flag = 1;
                model.extra = "1";
                model.block = "login_page";
                model.zone = "input_bar";
                model.carrier = "show_or_hide";
                model.action = "click";
                model.verify = "18000_047";
                model.uuid = uuid;
                DogCat.getInstance().trackByEvent(model);
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordVisible = false;

                LogEventModel model = new LogEventModel();
                model.type = "s";
                model.evid = 18000;
                model.evname = "user_analysis";
                model.new_flag = 1;
                model.extra = "2";
                model.block = "login_page";
                model.zone = "input_bar";
                model.carrier = "show_or_hide";
                model.action = "click";
                model.verify = "18000_047";
                model.uuid = uuid;
                DogCat.getInstance().trackByEvent(model);
            }
            // Puts the cursor back at the end of the text after the transformation change.
            passwordInput.setSelection(passwordInput.length());
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Builds a fresh config for each attempt, attaches the listener, then calls init and
     * startCustomFlow in that order. The settings (pattern 1, the two timeouts, no dismissal on
     * outside touch) are passed as they stand.
     */
    private void startGeetestVerify() {
        geetestConfig = new GT3ConfigBean();
        geetestConfig.setPattern(1);
        geetestConfig.setCanceledOnTouchOutside(false);
        geetestConfig.setUnCanceledOnTouchKeyCodeBack(false);
        geetestConfig.setLang(null);
        geetestConfig.setTimeout(10000);
        geetestConfig.setWebviewTimeout(10000);
        geetestConfig.setListener(new GT3Listener() {
            @Override
            public void onSuccess(String result) {
                String successInfo = "GT3BaseListener-->onSuccess-->" + result;

            }

            // Failure, dialog ready and close each clear the overlay and make the button clickable
            // again, so the user can retry.
            @Override
            public void onFailed(GT3ErrorBean error) {
                if (null != multiStateView) {
                    multiStateView.setTransparentLoading(false);
                }
                loginButton.setClickable(true);
                String failedInfo = "GT3BaseListener-->onFailed-->" + error.toString();
            }

            @Override
            public void onDialogResult(String result) {
                String dialogResultInfo = "GT3BaseListener-->onDialogResult-->" + result;
                // Sends the dialog's result (geetest_challenge, geetest_validate, geetest_seccode)
                // for the server to check.
                new LoginAuthTask().execute(result);
            }

            @Override
            public void onApi2Result(String result) {
                String api2Info = "GT3BaseListener-->onApi2Result-->" + result;
            }

            @Override
            public void onStatistics(String statistics) {
                String statisticsInfo = "GT3BaseListener-->onStatistics-->" + statistics;
            }

            @Override
            public void onButtonClick() {
                // Fetches the captcha registration data on a background thread; GeetestPreloadTask
                // then feeds it back into geetestConfig.
                new GeetestPreloadTask().execute();
            }

            @Override
            public void onDialogReady(String result) {
                if (null != multiStateView) {
                    multiStateView.setTransparentLoading(false);
                }
                loginButton.setClickable(true);
                String readyInfo = "GT3BaseListener-->onDialogReady-->" + result;
            }

            @Override
            public void onApi1Result(String result) {
                String api1Info = "GT3BaseListener-->onApi1Result-->" + result;
            }

            @Override
            public void onClosed(int closeType) {
                if (null != multiStateView) {
                    multiStateView.setTransparentLoading(false);
                }
                loginButton.setClickable(true);
                String closedInfo = "GT3BaseListener-->onClosed-->" + closeType;
            }

        });
        geetestUtils.init(geetestConfig);
        geetestUtils.startCustomFlow();
    }

    /**
     * Posts the captcha dialog result to the validate URL on a background thread; an empty result
     * skips the request and yields null.
     */
    class LoginAuthTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            if (!TextUtils.isEmpty(params[0])) {
                return LoginApi.post(LoginApiUrls.getValidateUrl(), params[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only a JSON reply whose "code" is the string "-100" counts as passed: the success
            // dialog shows and the JSON is handed to presenter.login. A null or empty reply and
            // any other code show the failed dialog, and login is not called.
            String resultInfo = "RequestAPI2-->onPostExecute: " + result;
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A reply that isn't JSON or lacks "code" ends in the catch, which fails the
                    // check like any other code.
                    if ("-100".equals(json.getString("code"))) {
                        geetestUtils.showSuccessDialog();
                        presenter.login(json, "");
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
     * GETs the captcha URL on a background thread and returns the parsed JSON.
     */
    class GeetestPreloadTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... voids) {
            String result = LoginApi.get(LoginApiUrls.getCaptchaUrl());
            String resultInfo = "doInBackground: " + result;
            JSONObject json = null;
            try {
                // Any parse failure, including a null body, leaves json null, and null is what
                // onPostExecute hands on.
                json = new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Passes the JSON, or null when parsing failed, into geetestConfig and asks the helper
            // to continue the captcha; this relies on geetestConfig still being the object given
            // to init.
            String resultInfo = "RequestAPI1-->onPostExecute: " + jsonObject;
            geetestConfig.setApi1Json(jsonObject);
            geetestUtils.getGeetest();
        }
    }


    /**
     * Stores the response and lets ThirdPartyLoginManager handle it with login_success_null as its
     * message resource; only the overlay is cleared here, and the button's clickability is left as
     * it is.
     */
    @Override
    public void onLoginResult(GeneralResponse<LoginData> loginData, String errorMsg) {
        loginResponse = loginData;
        ThirdPartyLoginManager.handleLoginResult(loginResponse, R.string.login_success_null);
        if (null != multiStateView) {
            multiStateView.setTransparentLoading(false);
        }
    }

    /**
     * Returns the page to idle: overlay off and button clickable.
     */
    @Override
    public void resetLoginState() {
        if (null != multiStateView) {
            multiStateView.setTransparentLoading(false);
        }
        loginButton.setClickable(true);
    }

    /**
     * Clears only the overlay; the button's clickability is left to the other callbacks.
     */
    @Override
    public void hideLoading() {
        if (null != multiStateView) {
            multiStateView.setTransparentLoading(false);
        }
    }

    /**
     * Trimmed like the value checked in onViewClick, so both see the same password.
     */
    @Override
    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    /**
     * Shows the message and returns the page to idle, the same as resetLoginState.
     */
    @Override
    public void showError(String message) {
        showToast(message, Toast.LENGTH_SHORT);
        if (null != multiStateView) {
            multiStateView.setTransparentLoading(false);
        }
        loginButton.setClickable(true);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * The sid comes from the returned intent, not from authCheck; the token and userInfo come from
     * the response's data, which must be non-null.
     */
    @NonNull
    private LoginData buildLoginData(String sid, GeneralResponse<AuthCheckData> response) {
        AuthCheckData data = response.data;
        LoginData loginData = new LoginData();
        loginData.sid = sid;
        loginData.token = data.token;
        loginData.userInfo = data.userInfo;
        return loginData;
    }

    /**
     * Runs the base handling first, then checks three actions independently rather than as
     * else-if.
     */
    @Override
    public void onBroadcast(String action, Intent intent) {
        super.onBroadcast(action, intent);
        if ("BROAD_ACTION_SET_PASSWORD_SUC".equals(action)) {
            showToast(getString(R.string.set_password_to_login), Toast.LENGTH_SHORT);
        }

        // Ends a pending attempt with an error toast. For example, an ERROR extra of "timeout"
        // gives net_failed, a newline, then "timeout"; with no extra, only net_failed is shown.
        if ("BROAD_ACTION_GT_CLOSE_DIALOG_LOADING".equals(action)) {
            if (null != multiStateView) {
                multiStateView.setTransparentLoading(false);
            }
            loginButton.setClickable(true);
            String msg = intent.getStringExtra("ERROR");
            String errStr = getString(R.string.net_failed);
            if (!TextUtils.isEmpty(msg)) {
                errStr += "\n" + msg;
            }
            showToast(errStr, Toast.LENGTH_LONG);
        }
        // A login broadcast closes this page.
        if ("BROAD_ACTION_LOGIN".equals(action)) {
            closePage();
        }

    }

    /**
     * Reads the current app config, not a field of the event: the back button is hidden while
     * showTask is on and shown otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchEvent event) {
        String switchInfo = "开关onEvent login :" + AppConfigHolder.getDefault().showTask;
        if (AppConfigHolder.getDefault().showTask) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean needsLoginCheck() {
        return false;
    }


    /**
     * Returns true when login may finish now, false when mobile binding must come first. With
     * bindSwitch off, or a mobile already bound, it returns true. With skipSwitch on, a uid
     * already marked Dirty_<uid> returns true; for example, uid 42 finds Dirty_42 set after one
     * earlier prompt. Otherwise it opens verify_mobile, marks the uid and returns false.
     */
    private boolean checkBindStatus(LoginData loginData) {
        if (!loginData.bindSwitch) {
            return true;
        }
        if (PkTextUtils.isMobileBound(loginData.userInfo)) {
            return true;
        }
        if (loginData.skipSwitch) {
            PreferenceCache pc = PreferenceCache.getNamedInstance("com.tuji.live.tv");
            String dirtyKey = "Dirty_" + loginData.userInfo.uid;
            boolean isDirty = pc.getBoolean(dirtyKey, false);
            if (isDirty) {
                return true;
            }

        }
        // A finishing or destroyed page returns false without navigating, so the login data stays
        // cached but unsaved.
        if (shouldAbortLogin()) {
            return false;
        }
        runOnUiThread(() -> {
            // Mode 1 when skipping is allowed, 2 when it is not.
            int bindMode = loginData.skipSwitch ? 1 : 2;
            ARouter.getInstance().build("/login/verify_mobile")
                    .withInt("VerifyMobileActivity:KEY_TYPE", 1)
                    .withInt("VerifyMobileActivity:KEY_MODE", bindMode)
                    .withString("VerifyMobileActivity:KEY_TITLE", getString(R.string.bind_mobile))
                    .navigation(this, RequestCodeGenerator.generate());
            // The flag is set in both modes but read only when skipSwitch is on, so in mode 2 the
            // user is prompted on every login.
            PreferenceCache pc = PreferenceCache.getNamedInstance("com.tuji.live.tv");
            String dirtyKey = "Dirty_" + loginData.userInfo.uid;
            pc.putBoolean(dirtyKey, true);
        });
        return false;
    }

}
