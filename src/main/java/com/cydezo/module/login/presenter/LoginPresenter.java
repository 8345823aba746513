package com.cydezo.module.login.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.lib.util.BitmapUtils;
import com.cydezo.lib.util.DensityUtils;
import com.cydezo.lib.util.StorageUtils;
import com.cydezo.lib.util.ToastUtils;
import com.cydezo.module.login.LoginViewModel;
import com.cydezo.module.login.R;
import com.cydezo.module.login.view.LoginView;
import com.cydezo.module.login.view.PhoneLoginView;
import com.sh.mk.mkchat.boradcast.BroadcastUtils;
import com.sh.mk.mkchat.model.LoginData;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import base.app.user.session.PkTextUtils;
import la.shanggou.live.models.User;
import tv.quanmin.api.impl.ApiException;
import tv.quanmin.api.impl.model.GeneralResponse;
import tv.quanmin.api.impl.observer.ApiObserver;

/**
 * The presenter of the login screens: password login for a LoginView; SMS code login, the nickname
 * check and the avatar for a PhoneLoginView.
 */
public class LoginPresenter extends BasePresenter<Object> {
    static final int REQUEST_CAMERA = 0x1101;
    static final int REQUEST_GALLERY = 0x1102;
    /** Where the nickname error popup sits below the nickname icon. */
    public int popupOffsetX = -DensityUtils.dp2px(120);
    public int popupOffsetY = DensityUtils.dp2px(4);
    private LoginViewModel viewModel;

    public void setViewModel(LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Logs in with the view's name (the phone number) and password; validateResult is the captcha's
     * API2 answer, or null when the captcha is off; it goes with the request.
     */
    public void login(JSONObject validateResult, String extra) {
        if (!(view instanceof LoginView)) {
            return;
        }
        LoginView loginView = (LoginView) view;
        viewModel.loginByPassword(loginView.getName(), loginView.getPassword(), validateResult)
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

    /**
     * Wires the nickname field: when it loses focus with text, the screen shows its checking icon
     * and the name is checked on the server.
     */
    public void init() {
        if (!(view instanceof Activity) || !(view instanceof PhoneLoginView)) {
            return;
        }
        View nickname = ((Activity) view).findViewById(R.id.edt_phoregister_nickname);
        if (nickname == null) {
            return;
        }
        nickname.setOnFocusChangeListener((v, hasFocus) -> {
            if (view instanceof View.OnFocusChangeListener) {
                ((View.OnFocusChangeListener) view).onFocusChange(v, hasFocus);
            }
            String name = view == null ? "" : ((PhoneLoginView) view).getName();
            if (!hasFocus && !TextUtils.isEmpty(name)) {
                checkNickname(name);
            }
        });
    }

    private void checkNickname(String name) {
        viewModel.checkNickname(name).subscribe(new ApiObserver<GeneralResponse<Object>>(viewModel) {
            @Override
            public void onSuccess(@NonNull GeneralResponse<Object> response) {
                if (view instanceof PhoneLoginView) {
                    ((PhoneLoginView) view).showNickChecked();
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (view instanceof PhoneLoginView) {
                    ((PhoneLoginView) view).showNickError(errorMessage(e));
                }
            }
        });
    }

    /**
     * Sends the SMS login code to the view's number; validateResult is the captcha's API2 answer, or
     * null when the captcha is off; it goes with the request.
     */
    public void requestVerifyCode(JSONObject validateResult, String extra) {
        if (!(view instanceof PhoneLoginView)) {
            return;
        }
        PhoneLoginView phoneView = (PhoneLoginView) view;
        viewModel.sendSmsCode(phoneView.getMobile(), "login", validateResult).subscribe(new ApiObserver<GeneralResponse<Object>>(viewModel) {
            @Override
            public void onSuccess(@NonNull GeneralResponse<Object> response) {
                if (view != null) {
                    phoneView.onCodeSent();
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (view == null) {
                    return;
                }
                if (e instanceof ApiException) {
                    phoneView.showError(e.getMessage());
                } else {
                    ToastUtils.show(errorMessage(e));
                    phoneView.onCodeRequestFailed();
                }
            }
        });
    }

    /** Logs in with the view's number and SMS code; an unknown number is registered. */
    public void submitRegister() {
        if (!(view instanceof PhoneLoginView)) {
            return;
        }
        PhoneLoginView phoneView = (PhoneLoginView) view;
        viewModel.loginByPhone(phoneView.getMobile(), phoneView.getVerifyCode())
                .subscribe(new ApiObserver<GeneralResponse<LoginData>>(viewModel) {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<LoginData> response) {
                        if (view != null) {
                            phoneView.onLoginSuccess(response);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (view != null) {
                            phoneView.showError(errorMessage(e));
                        }
                    }
                });
    }

    /** Opens the camera (true) or the gallery (false) for an avatar; the answer comes to onActivityResult. */
    public void choosePhoto(boolean fromCamera) {
        if (!(view instanceof Activity)) {
            return;
        }
        Intent intent = fromCamera ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        ((Activity) view).startActivityForResult(intent, fromCamera ? REQUEST_CAMERA : REQUEST_GALLERY);
    }

    /**
     * A picked or taken photo is copied into the image folder and announced as
     * "BROAD_ACTION_CHANGE_PHOTO" with its "path"; other results are not the presenter's.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || !(view instanceof Activity)
                || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) {
            return;
        }
        Activity activity = (Activity) view;
        File file = new File(StorageUtils.getImageCacheDir(activity), "pick_" + System.currentTimeMillis() + ".png");
        boolean saved = false;
        if (requestCode == REQUEST_CAMERA) {
            Bitmap photo = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
            saved = photo != null && BitmapUtils.saveToFile(photo, file, Bitmap.CompressFormat.PNG);
        } else if (data.getData() != null) {
            saved = copy(activity, data.getData(), file);
        }
        if (saved) {
            BroadcastUtils.send(new Intent("BROAD_ACTION_CHANGE_PHOTO").putExtra("path", file.getAbsolutePath()));
        }
    }

    private static boolean copy(Activity activity, Uri uri, File file) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Uploads the avatar of the signed-in user and keeps its new address. */
    public void uploadAvatar(File file) {
        viewModel.uploadAvatar(file).subscribe(new ApiObserver<GeneralResponse<User>>(viewModel) {
            @Override
            public void onSuccess(@NonNull GeneralResponse<User> response) {
                User user = PkTextUtils.getUser();
                if (user != null && response.data != null) {
                    user.portrait = response.data.portrait;
                    PkTextUtils.setUser(user);
                }
            }

            @Override
            public void onFail(Throwable e) {
                ToastUtils.show(errorMessage(e));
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
