/*
 * Runs a phone-number login screen: the user enters a number and accepts the agreement, then
 * either requests an SMS code (optionally behind a Geetest captcha) or is routed to a separate
 * verify-code screen. Third-party login buttons, avatar upload and nickname, gender and password
 * fields are also wired here. Views are found in initView and handed to LoginPresenter, which
 * reports back through the PhoneLoginView callbacks such as onCodeSent, showError, onLoginSuccess
 * and onBindRequired. The captcha is a chain: startGeetest configures the SDK,
 * GeetestFirstStepTask fetches the first-step JSON, and the dialog result goes to
 * GeetestVerifyTask, which asks the presenter for the code on success. onActivityResult turns
 * returned sid/token pairs into a login through an auth check and may route the user to mobile
 * binding.
 */
package com.cydezo.module.login.activity;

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

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.annotation.Route;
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
import com.cydezo.lib.util.BitmapUtils;
import com.cydezo.lib.util.ClickUtils;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.AppInstallUtils;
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
import com.cydezo.module.login.http.LoginApi;
import com.cydezo.module.login.manager.LoginCallback;
import com.cydezo.module.login.manager.ThirdPartyLoginManager;
import com.cydezo.module.login.fragment.ProtocolHintDialogFragment;
import com.cydezo.module.login.presenter.LoginPresenter;
import com.cydezo.module.login.util.CodeCountDownTimer;
import com.cydezo.module.login.util.LoginApiUrls;
import com.cydezo.module.login.view.PhoneLoginView;
import com.sh.mk.mkchat.model.AuthCheckData;
import com.sh.mk.mkchat.model.LoginData;


import java.io.File;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.quanmin.analytics.DogCat;
import tv.quanmin.analytics.LogEventModel;
import tv.quanmin.api.impl.ApiClient;
import tv.quanmin.api.impl.model.GeneralResponse;
import tv.quanmin.api.migration.ApiMigrater;

import base.app.user.session.PkTextUtils;

/**
 * Registered with ARouter under this path; the tv_to_phone_login click navigates to this same path
 * to open a fresh instance of the page.
 */
@Route(path = "/login/phone/on")
public class PhoneLoginActivity extends BaseCommActivity<LoginPresenter> implements PhoneLoginView, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, TextWatcher, Animator.AnimatorListener {
	
	/**
	 * Second captcha step. It posts the dialog result to the validate URL off the main thread,
	 * then shows the SDK's success or failure dialog on the main thread.
	 */
	class GeetestVerifyTask extends AsyncTask<String, Void, String> {
		GeetestVerifyTask() {
		}
		
		@Override
		protected String doInBackground(String... strings) {
			String res = null;
			// With an empty argument no request is sent, so res stays null and onPostExecute takes
			// the failure branch.
			if (!TextUtils.isEmpty(strings[0])) {
				res = LoginApi.post(LoginApiUrls.getValidateUrl(), strings[0]);
			}
			return res;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject json = new JSONObject(result);
					// Only a "code" of "-100" moves on to requesting the SMS code. Any other code,
					// a missing "code" key (getString throws, caught below), unparseable JSON and
					// an empty reply all end in geetestUtils.showFailedDialog().
					if ("-100".equals(json.getString("code"))) {
						geetestUtils.showSuccessDialog();
						// The parsed server reply is passed on, not the raw dialog result,
						// together with an empty second argument.
						presenter.requestVerifyCode(json, "");
					} else {
						//验证错误, 重新验证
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
	 * 服务异常异常信息
	 */
	private static final int LOGIN_ERROR_MESSAGE = 0x4001;
	
	/**
	 * Used only as the log tag in isActivityGone.
	 */
	private String logTag = "PhoneLoginActivity.class";
	private FrameLayout loadFrame, contentLayout, nickContentLayout;
	private EditText phoneInput, codeInput, nameInput, passwordInput;
	private TextView getCodeButton, skipView, toPhoneLoginView;
	private Button nextButton, completeButton;
	private ImageView avatarView, nickIcon, backButton;
	private RadioButton manRadio, womanRadio;
	private ObjectAnimator slideInAnimator, slideOutAnimator;
	private CheckBox showPasswordCheck, agreementCheck;
	private LoginViewModel viewModel;
	private CodeCountDownTimer countDownTimer;
	/**
	 * Tracks the visibility toggle driven by clicks on cb_phone_regist_show. The
	 * cb_phone_register_show checkbox changes the same field through onCheckedChanged without
	 * touching this flag.
	 */
	private boolean passwordShown = false;
	private GT3GeetestUtils geetestUtils;
	private GT3ConfigBean geetestConfig;
	/**
	 * Set only in onLoginSuccess. While it stays null, showLoginSuccess does nothing, so leaving
	 * by back, skip or the back button reports no login.
	 */
	private GeneralResponse<LoginData> loginResponse;
	private Animation loadingAnimation;
	private MultiStateView loadingView;
	/**
	 * Set by onBindRequired and cleared only by the back button handler, which reports the stored
	 * login before closing.
	 */
	private boolean bindPending = false;
	public ObservableBoolean loginEnabled = new ObservableBoolean(true);
	/**
	 * Captured when a code is requested and passed to AddLoginUserInfoActivity on success. It
	 * stays null if no code was requested from this page.
	 */
	private String pendingPhone;
	
	@Override
	protected int getLayoutId() {
		return R.layout.module_login_activity_phone_code_login;
	}
	
	@Override
	protected void initView() {
		viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
		// The presenter needs the view model before presenter.init runs further down.
		presenter.setViewModel(viewModel);
		backButton = findViewById(R.id.txt_btn_back);
		
		findViewById(R.id.iv_login_register).setOnClickListener(this);
		
		phoneInput = findViewById(R.id.text_phone_number);
		phoneInput.setOnClickListener(this);
		phoneInput.addTextChangedListener(phoneTextWatcher);
		
		contentLayout = findViewById(R.id.content);
		
		nickContentLayout = findViewById(R.id.content_nick);
		nickContentLayout.setVisibility(View.VISIBLE);
		// A zero-duration animation shifts the nickname panel one full screen width to the right.
		// It is laid out as visible but sits off-screen until it is moved back.
		ObjectAnimator.ofFloat(nickContentLayout, "translationX", 0, 0 + ScreenUtils.getScreenWidth())
				.setDuration(0)
				.start();
		
		findViewById(R.id.ll_register_upload).setOnClickListener(this);
		
		codeInput = findViewById(R.id.edt_phoregister_input_code2);
		
		getCodeButton = findViewById(R.id.tv_phoregister_reget_code);
		getCodeButton.setOnClickListener(this);
		findView(R.id.layout_verify_code).setOnClickListener(this);
		
		toPhoneLoginView = findViewById(R.id.tv_to_phone_login);
		toPhoneLoginView.setOnClickListener(this);
		
		agreementCheck = findViewById(R.id.cb_phoregister);
		agreementCheck.setOnCheckedChangeListener(this);
		TextView clause = findViewById(R.id.tv_phoregister_clause);
		// The clickable spans below only respond with LinkMovementMethod set. The transparent
		// highlight hides the pressed-span background.
		clause.setMovementMethod(LinkMovementMethod.getInstance());
		clause.setHighlightColor(getResources().getColor(android.R.color.transparent));
		
		// Builds the agreement sentence with two clickable spans. Each span opens the common
		// webview route with its own title and URL, with sharing turned off.
		Spannable.Builder builder = new Spannable.Builder(this);
		builder.append("注册/登录代表我已同意不止心动极速");
		builder.appendClickable("《用户服务协议》", R.color.master_theme_2f, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ARouter.getInstance().build("/h5/common/webview").withString("title", "不止心动极速版服务协议").withString("web", AgreementUrls.getServiceAgreementUrl(PhoneLoginActivity.this.getActivity())).withBoolean("shareable", false).navigation();
			}
		});
		builder.append("和");
		builder.appendClickable("《隐私政策》", R.color.master_theme_2f, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ARouter.getInstance().build("/h5/common/webview").withString("title", "不止心动极速版隐私政策").withString("web", AgreementUrls.getPrivacyPolicyUrl(PhoneLoginActivity.this.getActivity())).withBoolean("shareable", false).navigation();
			}
		});
		clause.setText(builder.build());
		
		nameInput = findViewById(R.id.edt_phoregister_nickname);
		avatarView = findViewById(R.id.iv_me_head);
		passwordInput = findViewById(R.id.edt_phoregister_input_psw);
		
		nextButton = findViewById(R.id.btn_register_next);
		nextButton.setOnClickListener(this);
		
		skipView = findViewById(R.id.iv_login_skip);
		skipView.setOnClickListener(this);
		
		completeButton = findViewById(R.id.btn_register_complete);
		completeButton.setOnClickListener(this);
		
		CheckBox passwordVisible = findViewById(R.id.cb_phone_register_show);
		passwordVisible.setOnCheckedChangeListener(this);
		
		
		nickIcon = findViewById(R.id.iv_phone_register_nickicon);
		
		loadingAnimation = AnimationUtils.loadAnimation(this,
				R.anim.module_search_loading_rotate);
		
		manRadio = findViewById(R.id.btn_man);
		womanRadio = findViewById(R.id.btn_woman);
		showPasswordCheck = findViewById(R.id.cb_phone_regist_show);
		showPasswordCheck.setOnClickListener(this);
		
		loadFrame = findViewById(R.id.load_frame);
		// When the presenter has flagged a required bind, the stored login is reported before the
		// page closes. Otherwise the page just closes.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideSoftInput(contentLayout);
				if (bindPending) {
					showLoginSuccess();
					bindPending = false;
					closePage();
				} else {
					closePage();
				}
			}
		});
		
		// Runs last, after the view model and the views it may touch are set up.
		presenter.init();
		
		// The IME Done action on the password field acts as a tap on the complete button.
		// Returning false leaves the default editor action handling in place.
		passwordInput.setOnEditorActionListener((v, actionId, event) -> {
			if (v.getId() == R.id.edt_phoregister_input_psw && actionId == EditorInfo.IME_ACTION_DONE) {
				completeButton.performClick();
			}
			return false;
		});
		// The activity is the watcher, and its onTextChanged shows the show-password checkbox only
		// while the password is non-empty.
		passwordInput.addTextChangedListener(this);
		
		findViewById(R.id.iv_qq_login).setOnClickListener(this);
		findViewById(R.id.iv_wb_login).setOnClickListener(this);
		findViewById(R.id.iv_wx_login).setOnClickListener(this);
		findViewById(R.id.iv_sy_login).setOnClickListener(this);
		
		// Loading overlay toggled from many paths; most of them null-check it before use.
		loadingView = MultiStateView.attach(loadFrame);
	}
	
	/**
	 * Used by the third-party login branches. Other click branches repeat the same check inline.
	 */
	private boolean checkNetwork() {
		if (!NetworkUtils.isConnected(getApplicationContext())) {
			showToast(getString(R.string.reload_data_text));
			return false;
		}
		return true;
	}
	
	@Override
	public String getVerifyCode() {
		return codeInput.getText().toString().trim();
	}
	
	@Override
	public void showNickChecked() {
		// Stops the spin started in onFocusChange before swapping in the OK icon.
		if (loadingAnimation != null)
			nickIcon.clearAnimation();
		nickIcon.setBackgroundResource(R.mipmap.module_login_ic_log_check_ok);
	}
	

	/**
	 * Builds a fresh config on every call. The SDK flow then runs startCustomFlow, onButtonClick,
	 * GeetestFirstStepTask, setApi1Json plus getGeetest, the dialog, onDialogResult and finally
	 * GeetestVerifyTask.
	 */
	private void startGeetest() {
		geetestConfig = new GT3ConfigBean();
		
		geetestConfig.setPattern(1);
		geetestConfig.setCanceledOnTouchOutside(false);
		geetestConfig.setUnCanceledOnTouchKeyCodeBack(false);
		geetestConfig.setLang(null);
		
		// 超时时间，单位毫秒
		geetestConfig.setTimeout(10000);
		// Both the API timeout and the webview timeout are 10 seconds.
		geetestConfig.setWebviewTimeout(10000);
		
		geetestConfig.setListener(new GT3Listener() {
			
			@Override
			public void onApi1Result(String captcha1) {
				// Re-enables the code button that onViewClick disabled before starting the
				// captcha.
				getCodeButton.setClickable(true);
			}
			
			@Override
			public void onSuccess(String result) {
			}
			
			@Override
			public void onButtonClick() {
				new GeetestFirstStepTask().execute();
			}
			
			// A failure undoes what onViewClick set up: it hides the overlay and the load frame
			// and re-enables both the code and next buttons.
			@Override
			public void onFailed(GT3ErrorBean gt3ErrorBean) {
				if (loadingView != null) {
					loadingView.setTransparentLoading(false);
				}
				getCodeButton.setClickable(true);
				loadFrame.setVisibility(View.GONE);
				nextButton.setClickable(true);
				
			}
			
			@Override
			public void onDialogResult(String result) {
				// The dialog's result (geetest_challenge, geetest_validate, geetest_seccode) goes to
				// the server to check.
				new GeetestVerifyTask().execute(result);
				
			}
			
			@Override
			public void onClosed(int num) {
				// Closing the dialog restores the same state as onFailed, so the user can retry.
				if (loadingView != null) {
					loadingView.setTransparentLoading(false);
				}
				getCodeButton.setClickable(true);
				loadFrame.setVisibility(View.GONE);
				nextButton.setClickable(true);
			}
			
			@Override
			public void onStatistics(String statusCode) {
			}
			
			@Override
			public void onDialogReady(String result) {
				// The overlay is hidden once the dialog is shown. The code and next buttons stay
				// disabled until onClosed or onFailed fires, or the code is sent.
				if (loadingView != null) {
					loadingView.setTransparentLoading(false);
				}
				loadFrame.setVisibility(View.GONE);
			}
			
			@Override
			public void onApi2Result(String message) {
			}
			
			
		});
		
		// init must take the config before startCustomFlow begins the flow.
		geetestUtils.init(geetestConfig);
		geetestUtils.startCustomFlow();
		
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {
	}
	
	@Override
	public void onAnimationRepeat(Animator animation) {
	}
	
	/**
	 * The agreement checkbox accepts clicks again once an animation ends.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		agreementCheck.setClickable(true);
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
		// The agreement checkbox is locked for as long as an animation runs.
		agreementCheck.setClickable(false);
	}
	
	@Override
	public void onBackPressed() {
		// Any stored login is reported before the default back handling finishes the page.
		showLoginSuccess();
		super.onBackPressed();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// agreementCheck also reports to this listener, but its id does not match, so only the
		// password checkbox acts here.
		if (buttonView.getId() == R.id.cb_phone_register_show) {
			if (isChecked) {
				// 显示密码
				passwordInput.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());

			} else {
				// 隐藏密码
				passwordInput.setTransformationMethod(PasswordTransformationMethod
						.getInstance());

			}
			// 光标所在位置
			passwordInput.setSelection(passwordInput.getText().length());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for LoadingEvent, which is handled in onEvent on the main thread.
		EventBus.getDefault().register(this);
		// Created here and released in onDestroy. startGeetest depends on it.
		geetestUtils = new GT3GeetestUtils(this);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown from updating getCodeButton after the page is gone.
		if (countDownTimer != null)
			countDownTimer.cancel();
		geetestUtils.destory();
		super.onDestroy();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LoadingEvent event) {
		if (loadingView != null)
			loadingView.setTransparentLoading(event.loading);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// When the nickname field loses focus while holding text, a spinning check icon appears.
		// showNickChecked or showNickError later replaces it.
		if (!hasFocus && !getName().isEmpty()) {
			nickIcon.setVisibility(View.VISIBLE);
			if (loadingAnimation != null) {
				nickIcon.startAnimation(loadingAnimation);
			}
			nickIcon.setBackgroundResource(R.mipmap.module_login_ic_log_check);
		}
	}

	/**
	 * Marks the tracking event as a page leave. onPause sends it under the same id that onResume
	 * uses for the page view.
	 */
	static LogEventModel setLeavePageInfo(LogEventModel logEventModel) {
		logEventModel.type = "page";
		logEventModel.action = "leave";
		return logEventModel;
	}

	@Override
	protected void onPause() {
		DogCat.getInstance().trackById(3324, PhoneLoginActivity::setLeavePageInfo);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Clears any overlay still showing when the page returns to the foreground, for example
		// after a third-party login hands control back.
		if (loadingView != null) {
			loadingView.setTransparentLoading(false);
		}
		super.onResume();
		DogCat.getInstance().trackById(3324, PhoneLoginActivity::setViewPageInfo);
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// For example, deleting the last character hides the show-password checkbox again.
		if (s.length() > 0) {
			showPasswordCheck.setVisibility(View.VISIBLE);
		} else {
			showPasswordCheck.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	/**
	 * Enables the next button while the phone field holds text.
	 */
	TextWatcher phoneTextWatcher = new TextWatcher() {
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any non-empty text enables the next button. The number's format is only checked when
			// the button is clicked.
			boolean validPhone = s.length() > 0;
			nextButton.setEnabled(validPhone);
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	@Override
	public void onCodeSent() {
		// Any running countdown is cancelled first, so two timers never drive the button at once.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// Counts 60 seconds in 1-second ticks on getCodeButton.
		countDownTimer = new CodeCountDownTimer(60000, 1000, getCodeButton);
		countDownTimer.start();
		// Re-enables the next button, which was disabled when the code was requested.
		nextButton.setClickable(true);
		loadingView.setTransparentLoading(false);
		codeInput.setFocusable(true);
		codeInput.setFocusableInTouchMode(true);
		codeInput.requestFocus();
		codeInput.findFocus();
		// Toggling here raises the keyboard for the freshly focused code field.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void showError(String msg) {
		showToast(msg, true);
		// Lets the user request a code again after an error.
		getCodeButton.setClickable(true);
		if (loadingView != null)
			loadingView.setTransparentLoading(false);
	}
	
	@Override
	public String getMobile() {
		return phoneInput.getText().toString().trim();
	}

	@Override
	protected void onViewClick(View v) {
		int id = v.getId();
		// A tap on either input area forces focus and opens the keyboard for that field.
		if (id == R.id.text_phone_number) {
			phoneInput.setFocusable(true);
			phoneInput.requestFocus();
			KeyboardUtils.showSoftInput(phoneInput);
		} else if (id == R.id.layout_verify_code) {
			codeInput.setFocusable(true);
			codeInput.requestFocus();
			KeyboardUtils.showSoftInput(codeInput);
		} else if (id == R.id.tv_phoregister_reget_code) {
			if (!NetworkUtils.isConnected(getApplicationContext())) {
				showToast(getString(R.string.reload_data_text));
				return;
			}
			if (!agreementCheck.isChecked()) {
				showToast(getString(R.string.register_user_agreement));
			} else {
				String number = phoneInput.getText().toString().trim();
				if (!RegexUtils.matches(AppConfigHolder.getDefault().phoneRegex, number)) {
					showToast(getString(R.string.phone_error));
					return;
				}
				if (isValidPhone(number)) {
					pendingPhone = number;
					loadingView.setTransparentLoading(true);
					getCodeButton.setClickable(false);
					nextButton.setClickable(false);
					
					// The captcha runs unless a stored false turns it off, because the preference
					// defaults to true.
					boolean isGeetest = PreferenceCache.getDefault().getBoolean("login_geetest_open", true);
					if (isGeetest) {
						startGeetest();
					} else {
						// Without the captcha, the presenter gets a null JSON reply.
						presenter.requestVerifyCode(null, "");
					}
				} else {
					showToast(getString(R.string.tip_input_num), true);
				}
			}
		} else if (id == R.id.btn_register_next) {
			if (!NetworkUtils.isConnected(getApplicationContext())) {
				showToast(getString(R.string.reload_data_text));
				return;
			}
			// The fast-click guard runs after the network check, so a double tap on a dropped
			// connection still toasts twice.
			if (ClickUtils.isFastClick()){
				return;
			}
			String number = phoneInput.getText().toString().trim();
			if (TextUtils.isEmpty(number)) {
				showToast(getString(R.string.hint_input_phone_num));
				return;
			}
			if (!RegexUtils.matches(AppConfigHolder.getDefault().phoneRegex, number)) {
				showToast(getString(R.string.phone_error));
				return;
			}
			// An unchecked agreement shows the protocol dialog. Agreeing only ticks the box, so
			// the user must tap next again.
			if (!agreementCheck.isChecked()) {
				ProtocolHintDialogFragment fragment = ProtocolHintDialogFragment.newInstance();
				fragment.show(getSupportFragmentManager(), "");
				fragment.setOnProtocolListener(new ProtocolHintDialogFragment.OnProtocolListener() {
					@Override
					public void onAgree() {
						if (agreementCheck != null) {
							agreementCheck.setChecked(true);
						}
					}

					@Override
					public void onPrivacyClick() {
						ARouter.getInstance().build("/h5/common/webview").withString("title", "不止心动极速版隐私政策").withString("web", AgreementUrls.getPrivacyPolicyUrl(getActivity())).withBoolean("shareable", false).navigation();
					}

					@Override
					public void onServiceClick() {
						ARouter.getInstance().build("/h5/common/webview").withString("title", "不止心动极速版服务协议").withString("web", AgreementUrls.getServiceAgreementUrl(getActivity())).withBoolean("shareable", false).navigation();
					}

					@Override
					public void onCancel() {

					}
				});
				return;
			}
			// The phone number travels under the extra key "verifyCode".
			ARouter.getInstance().build("/login/phone/verifyCode")
					.withString("verifyCode", number)
					.withBoolean("isCheck", agreementCheck.isChecked())
					.navigation(this,4353);
		} else if (id == R.id.tv_phoregister_clause) {
			ARouter.getInstance().build("/h5/common/webview").withString("title", "不止心动极速版服务协议").withString("web", AgreementUrls.getServiceAgreementUrl(getActivity())).withBoolean("shareable", false).navigation();
		} else if (id == R.id.tv_phoregister_clause_privacy) {
			ARouter.getInstance().build("/h5/common/webview").withString("title", "不止心动极速版隐私政策").withString("web", AgreementUrls.getPrivacyPolicyUrl(getActivity())).withBoolean("shareable", false).navigation();
		} else if (id == R.id.ll_register_upload) {
			// Avatar picker: view1 calls choosePhoto(true), view2 calls choosePhoto(false), and
			// view3 only dismisses the dialog. The first two request the camera and storage
			// permissions before calling the presenter.
			BottomDialog dialog = new BottomDialog(this, R.layout.module_login_dialog_choose_pic);
			View.OnClickListener listener = option -> {
				dialog.dismiss();

				int optionId = option.getId();
				if (optionId == R.id.view1) {
					getRxPermissions().request(
							"android.permission.CAMERA",
							"android.permission.READ_EXTERNAL_STORAGE")
							.subscribe(aBoolean -> {
								if (aBoolean) {
									presenter.choosePhoto(true);
								} else {
									ToastUtils.show(getContext(), "没有相机权限, 请在设置中打开");
								}
							});


				} else if (optionId == R.id.view2) {
					getRxPermissions().request(
							"android.permission.CAMERA",
							"android.permission.READ_EXTERNAL_STORAGE")
							.subscribe(aBoolean -> {
								if (aBoolean) {
									presenter.choosePhoto(false);
								} else {
									ToastUtils.show(getApplicationContext(), "需要读取存储权限, 请在设置中打开");
								}
							}, Throwable::printStackTrace);

				}
			};

			View view = dialog.getContentView();
			view.findViewById(R.id.view1).setOnClickListener(listener);
			view.findViewById(R.id.view2).setOnClickListener(listener);
			view.findViewById(R.id.view3).setOnClickListener(listener);
			dialog.show();
		} else if (id == R.id.cb_phone_regist_show) {
			// Flips the transformation by hand and keeps the checkbox's checked state in step with
			// passwordShown.
			if (!passwordShown) {
				passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showPasswordCheck.setChecked(true);
				passwordShown = true;
			} else {
				passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPasswordCheck.setChecked(false);
				passwordShown = false;
			}
			// Puts the cursor back at the end after the transformation method changes.
			passwordInput.setSelection(passwordInput.length());
		} else if (id == R.id.iv_login_register) {
			// The keyboard is hidden from whichever field holds focus before switching to the
			// password-login route and finishing this page.
			if (phoneInput.hasFocus())
				KeyboardUtils.hideSoftInput(phoneInput);
			if (codeInput.hasFocus())
				KeyboardUtils.hideSoftInput(codeInput);
			RouteTable.navigate("/login/phonepwd/on");
			finish();
		} else if (id == R.id.iv_login_skip) {
			// Skipping reports any stored login result before closing.
			showLoginSuccess();
			closePage();
		} else if (id == R.id.tv_to_phone_login) {
			if (phoneInput.hasFocus())
				KeyboardUtils.hideSoftInput(phoneInput);
			if (codeInput.hasFocus())
				KeyboardUtils.hideSoftInput(codeInput);
			// Routes to this activity's own path and finishes the current one, which restarts the
			// phone login page.
			RouteTable.navigate("/login/phone/on");
			finish();
		} else if (id == R.id.iv_qq_login) {
			// Order: network, agreement, installed client. Only then does the login start and the
			// overlay appear; ThirdPartyLoginCallback either closes the page or posts the error
			// message.
			if (!checkNetwork()) {
				return;
			}
			if (!agreementCheck.isChecked()) {
				ProtocolHintDialogFragment fragment = ProtocolHintDialogFragment.newInstance();
				fragment.show(getSupportFragmentManager(), "");
				fragment.setOnProtocolListener(new ProtocolHintDialogFragment.OnProtocolListener() {
					@Override
					public void onAgree() {
						if (agreementCheck != null) {
							agreementCheck.setChecked(true);
						}
					}

					@Override
					public void onPrivacyClick() {
						ARouter.getInstance().build("/h5/common/webview").withString("title", "不止心动极速版隐私政策").withString("web", AgreementUrls.getPrivacyPolicyUrl(getActivity())).withBoolean("shareable", false).navigation();
					}

					@Override
					public void onServiceClick() {
						ARouter.getInstance().build("/h5/common/webview").withString("title", "不止心动极速版服务协议").withString("web", AgreementUrls.getServiceAgreementUrl(getActivity())).withBoolean("shareable", false).navigation();
					}

					@Override
					public void onCancel() {

					}
				});

				return;
			}
			if (!AppInstallUtils.isQQInstalled()) {
				ToastUtils.show("请安装QQ客户端");
				return;
			}
			ThirdPartyLoginManager.getInstance().loginWithQQ(this, null, null, new ThirdPartyLoginCallback());
			if (loadingView != null) {
				loadingView.setTransparentLoading(true);
			}
		} else if (id == R.id.iv_wb_login) {
			// This branch checks only the network before starting the login.
			if (!checkNetwork()) {
				return;
			}
			ThirdPartyLoginManager.getInstance().loginWithWeibo(this, null, null, new ThirdPartyLoginCallback());
			if (loadingView != null) {
				loadingView.setTransparentLoading(true);
			}
		} else if (id == R.id.iv_wx_login) {
			if (!checkNetwork()) {
				return;
			}
			// Same gate as the QQ branch, with the WeChat install check in place of the QQ one.
			if (!agreementCheck.isChecked()) {
				ProtocolHintDialogFragment fragment = ProtocolHintDialogFragment.newInstance();
				fragment.show(getSupportFragmentManager(), "");
				fragment.setOnProtocolListener(new ProtocolHintDialogFragment.OnProtocolListener() {
					@Override
					public void onAgree() {
						if (agreementCheck != null) {
							agreementCheck.setChecked(true);
						}
					}

					@Override
					public void onPrivacyClick() {
						ARouter.getInstance().build("/h5/common/webview").withString("title", "不止心动极速版隐私政策").withString("web", AgreementUrls.getPrivacyPolicyUrl(getActivity())).withBoolean("shareable", false).navigation();
					}

					@Override
					public void onServiceClick() {
						ARouter.getInstance().build("/h5/common/webview").withString("title", "不止心动极速版服务协议").withString("web", AgreementUrls.getServiceAgreementUrl(getActivity())).withBoolean("shareable", false).navigation();
					}

					@Override
					public void onCancel() {

					}
				});
				return;
			}
			if (!WeChatHelper.isWeChatInstalled(this)) {
				ToastUtils.show(this, "请安装微信客户端");
				return;
			}
			ThirdPartyLoginManager.getInstance().loginWithWechat(this, null, null, new ThirdPartyLoginCallback());
			if (loadingView != null) {
				loadingView.setTransparentLoading(true);
			}
		}
		
	}
	
	/**
	 * First captcha step. It fetches the captcha JSON with a GET. If parsing fails, json stays
	 * null and null is still handed to the config.
	 */
	class GeetestFirstStepTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... voids) {
			String res = LoginApi.get(LoginApiUrls.getCaptchaUrl());
			JSONObject json = null;
			try {
				json = new JSONObject(res);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			// The SDK needs the first-step JSON before getGeetest can continue toward showing the
			// dialog.
			geetestConfig.setApi1Json(json);
			geetestUtils.getGeetest();
		}
	}
	
	/**
	 * Reports the stored login with the login_success message. It does nothing until
	 * onLoginSuccess has stored a response.
	 */
	public void showLoginSuccess() {
		if (loginResponse != null) {
			ThirdPartyLoginManager.handleLoginResult(loginResponse, R.string.login_success);
		}
	}
	
	static LogEventModel setViewPageInfo(LogEventModel logEventModel) {
		logEventModel.type = "page";
		logEventModel.action = "view";
		return logEventModel;
	}
	
	@Override
	public void onCodeRequestFailed() {
		// Re-enables code requests and clears the overlay after a failed send.
		getCodeButton.setClickable(true);
		if (loadingView != null)
			loadingView.setTransparentLoading(false);
	}
	
	@Override
	public String getName() {
		return nameInput.getText().toString().trim();
	}
	
	@Override
	public void onBindRequired() {
		// Sets the flag so the back button will report the login before closing.
		KeyboardUtils.hideSoftInput(contentLayout);
		bindPending = true;
		if (loadingView != null)
			loadingView.setTransparentLoading(false);
	}
	
	@Override
	public void showNickError(String msg) {
		if (loadingAnimation != null)
			nickIcon.clearAnimation();
		nickIcon.setBackgroundResource(R.mipmap.module_login_ic_log_check_wrong);
		// The popup's transparent background and outside-touchable setting let a tap outside close
		// it. It drops below nickIcon at offsets taken from the presenter.
		LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View customView = li.inflate(R.layout.module_login_pop_nick, null);
		TextView tv = customView.findViewById(R.id.tv_error);
		tv.setText(msg);
		PopupWindow mPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.update();
		mPopupWindow.showAsDropDown(nickIcon, presenter.popupOffsetX, presenter.popupOffsetY);
	}
	
	@Override
	public int getGender() {
		// Returns 0 for woman, 1 for man and -1 when neither radio button is checked.
		if (womanRadio.isChecked()) {
			return 0;
		} else if (manRadio.isChecked()) {
			return 1;
		}
		return -1;
	}
	
	@Override
	public String getPassword() {
		return passwordInput.getText().toString().trim();
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, PhoneLoginActivity.class);
		context.startActivity(intent);
	}


	/**
	 * Null or empty returns false before the mobile pattern is tried.
	 */
	private boolean isValidPhone(String number) {
		if (TextUtils.isEmpty(number)) {
			return false;
		} else {
			return RegexUtils.isMobile(number);
		}
	}

	@Override
	public void onLoginSuccess(GeneralResponse<LoginData> response) {
		// Stores the response, reports it with the login_success_null message and opens
		// AddLoginUserInfoActivity with pendingPhone before closing this page.
		loginResponse = response;
		ThirdPartyLoginManager.handleLoginResult(loginResponse, R.string.login_success_null);
		AddLoginUserInfoActivity.start(this, loginResponse, "", pendingPhone);
		if (loadingView != null) {
			loadingView.setTransparentLoading(false);
		}
		closePage();
	}

	/**
	 * Receives third-party login results. On success it sets result 2 and closes the page, then
	 * checks the first-registration reward.
	 */
	public final class ThirdPartyLoginCallback implements LoginCallback<GeneralResponse<LoginData>> {
		
		@Override
		public void onSuccess(@Nonnull GeneralResponse<LoginData> result) {
			getActivity().setResult(2);
			closePage();
			
			// 注册后首次奖励判断
			if(PreferenceCache.getDefault().getBoolean("frist_register_reward"+ PkTextUtils.getUid(),true)){
				ApiClient.create(ApiServiceSY.class)
						.firstRegisterReward()
						.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(dataWrapper -> {
							if(ApiMigrater.isSuccess(dataWrapper)){
								// Started from the application context with NEW_TASK because this
								// activity is already closing.
								Intent intent = new Intent(BaseApplication.getApplication(), PcJumpAppDialogActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								BaseApplication.getApplication().startActivity(intent);
								PreferenceCache.getDefault().putBoolean("frist_register_reward"+ PkTextUtils.getUid(),false);
							}
						},throwable -> {
						});
			}
		}
		
		@Override
		public void onError(@Nullable Throwable e) {
			// Failures are routed through the activity handler as LOGIN_ERROR_MESSAGE.
			getHandler().sendEmptyMessage(LOGIN_ERROR_MESSAGE);
		}
	}

	@Override
	public void onBroadcast(String action, Intent intent) {
		super.onBroadcast(action, intent);
		// The three action checks are independent ifs, each compared against the incoming action.
		if (action.equals("BROAD_ACTION_GT_CLOSE_DIALOG_LOADING")) {
			if (loadingView != null) {
				loadingView.setTransparentLoading(false);
			}
			getCodeButton.setClickable(true);
		}
		if (action.equals("BROAD_ACTION_CHANGE_PHOTO")) {
			String imgPath = intent.getStringExtra("path");
			// The picked image is decoded, re-saved as a PNG named by the current millisecond time
			// in the image cache, shown locally, and that saved file is uploaded.
			if (!TextUtils.isEmpty(imgPath) && new File(imgPath).exists()) {
				Bitmap icon = BitmapUtils.decodeFile(imgPath);
				if (icon != null) {
					String fileName = String.valueOf(System.currentTimeMillis());
					File file = new File(StorageUtils.getImageCacheDir(this).getAbsolutePath(), fileName + ".png");
					BitmapUtils.saveToFile(icon, file, Bitmap.CompressFormat.PNG);
					ImageLoader.load(getActivity(), file, R.mipmap.module_login_img_default_avatar, avatarView);
					presenter.uploadAvatar(file);
				}
			}
		}
		if ("BROAD_ACTION_LOGIN".equals(action)) {
			closePage();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 65552 finishes the page at once, before the presenter or any other handler
		// sees the result.
		if(resultCode == 65552){
			finish();
			return;
		}
		// The presenter sees every other result, including those with null data.
		presenter.onActivityResult(requestCode, resultCode, data);

		if (data == null) return;

		String sid = "";
		String token = "";

		// Codes 1331 and 1998 read the same two extras. Any other code leaves sid and token empty,
		// so the auth check is skipped.
		if (resultCode == 1331) {
			sid = data.getStringExtra("sid");
			token = data.getStringExtra("token");
		} else if (resultCode == 1998) {
			sid = data.getStringExtra("sid");
			token = data.getStringExtra("token");
		}

		if (sid != null && sid.length() > 0 && token != null && token.length() > 0) {
			// The sid and token are saved before the auth check request is issued.
			PkTextUtils.setSid(sid);
			PkTextUtils.setToken(token);
			// sid is reassigned above, so the lambda needs this effectively final copy.
			String finalSid = sid;
			ApiClient.create(ApiServiceSY.class)
					.authCheck()
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(authCheckDataGeneralResponse -> {
						ApiMigrater.migrate(authCheckDataGeneralResponse);
						// Code 2001 shows the failure toast. Any other code builds the login data
						// from the reply.
						if (authCheckDataGeneralResponse.code == 2001) {
							Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
						} else {
							LoginData bean = buildLoginData(finalSid, authCheckDataGeneralResponse);
							// The login data is cached in every case, but saved and treated as a
							// login only when isLoginAllowed passes.
							PkTextUtils.cacheLoginData(bean);
							if(isLoginAllowed(bean)) {
								PkTextUtils.saveLoginData(bean);
								String msg = "登录成功：" + bean.userInfo.nickname;
								Toast.makeText(this, "登陆成功", Toast.LENGTH_SHORT).show();
								getActivity().setResult(2);
								closePage();
							}
						}
					}, throwable -> {
						Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
						getHandler().sendEmptyMessage(LOGIN_ERROR_MESSAGE);
					});
		}

		// Every result with non-null data is also forwarded to the third-party login manager after
		// the sid/token handling.
		ThirdPartyLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Only sid (from the result intent), token and userInfo (from the auth reply) are filled in.
	 */
	@NonNull
	private LoginData buildLoginData(String finalSid, GeneralResponse<AuthCheckData> authCheckDataGeneralResponse) {
		AuthCheckData tokenBean = authCheckDataGeneralResponse.data;
		LoginData loginData = new LoginData();
		loginData.sid = finalSid;
		loginData.token = tokenBean.token;
		loginData.userInfo = tokenBean.userInfo;
		return loginData;
	}

	@Override
	public String getPageId() {
		return "";
	}

	/**
	 * Checks run in order: bindSwitch off, mobile already bound, or skipSwitch set with the
	 * per-uid Dirty flag true each allow the login. Otherwise, if the page is still alive, it
	 * opens mobile verification and marks the uid. For example, with skipSwitch true and no bound
	 * mobile, the first login routes with mode 1; the next login for that uid passes. With
	 * skipSwitch false it routes with mode 2 every time until the mobile is bound.
	 */
	private boolean isLoginAllowed(LoginData loginData) {
		if (!loginData.bindSwitch) {
			return true;
		}
		if (PkTextUtils.isMobileBound(loginData.userInfo)) {
			return true;
		}
		if (loginData.skipSwitch && PreferenceCache.getNamedInstance("com.tuji.live.tv").getBoolean("Dirty_" + loginData.userInfo.uid, false)) {
			return true;
		}
		if (isActivityGone()) {
			return false;
		}
		runOnUiThread(() -> {
			int mode = loginData.skipSwitch ? 1 : 2;
			ARouter.getInstance().build("/login/verify_mobile")
					.withInt("VerifyMobileActivity:KEY_TYPE", 1)
					.withInt("VerifyMobileActivity:KEY_MODE", mode)
					.withString("VerifyMobileActivity:KEY_TITLE", getString(R.string.bind_mobile))
					.navigation(this, RequestCodeGenerator.generate());
			PreferenceCache.getNamedInstance("com.tuji.live.tv").putBoolean("Dirty_" + loginData.userInfo.uid, true);
		});
		return false;
	}

	/**
	 * Returns true when the page is finishing, or destroyed on API 17 and above, and reports each
	 * case under error code 9001.
	 */
	private boolean isActivityGone() {
		if (isFinishing()) {
			ErrorReporter.getInstance().report(9001, "登陆界面退出", "登陆界面执行 isActivityDestroyed() { this.isFinishing() 为 true } ");
			return true;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && this.isDestroyed()) {
			LogUtils.log(this.logTag, ", activity is destroyed ...");
			ErrorReporter.getInstance().report(9001, "登陆界面退出", "登陆界面执行 isActivityDestroyed() { this.isDestroyed() 为 true } ");
			return true;
		}
		return false;
	}
}
