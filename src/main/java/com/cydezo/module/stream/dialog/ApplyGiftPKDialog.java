/*
 * Builds and sends a gift PK application with a title and a duration from 3 to 10 minutes.
 * initView wires the title field, which clears the default hint text when focused and shows how
 * many characters remain, and the time field, whose watcher enables or disables the plus and minus
 * buttons. increaseCount and decreaseCount change the time text, which triggers that watcher.
 * submitApply checks the stored pkTime, the time and the title, then sends the request. The
 * submitting flag blocks duplicate requests until a reply arrives, and the dialog closes only
 * after a successful reply.
 */
package com.cydezo.module.stream.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.base.dialog.BaseDialog;
import com.cydezo.lib.util.ToastUtils;
import com.cydezo.module.stream.R;
import com.cydezo.module.stream.StreamApi;
import com.cydezo.module.stream.databinding.DialogApplyGiftPkBinding;
import com.cydezo.lib.util.KeyboardUtils;

import base.app.user.session.PkTextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import tv.quanmin.api.impl.ApiClient;
import tv.quanmin.api.impl.ApiErrorHandler;
import tv.quanmin.api.impl.observer.ApiObserver;
import tv.quanmin.api.impl.model.GeneralResponse;

public class ApplyGiftPKDialog extends BaseDialog<DialogApplyGiftPkBinding> {
    /**
     * Passed in by the caller and sent with the application; a value of 0 makes submitApply do
     * nothing.
     */
    private int pkTime = 0;
    private boolean submitting = false;

    public ApplyGiftPKDialog(Context context, int time) {
        super(context, R.style.GiftPKDialog);
        this.pkTime = time;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_apply_gift_pk;
    }

    @Override
    protected void initView() {
        super.initView();
        dialog.setCanceledOnTouchOutside(false);
        binding.etTitle.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                KeyboardUtils.showSoftInput(binding.etTitle);
                // If the field still holds the hint string as real text, it is cleared on focus so
                // the user does not have to delete it by hand.
                if (TextUtils.equals(binding.etTitle.getText().toString(), getContext().getString(R.string.gift_pk_title_hint))) {
                    binding.etTitle.setText("");
                }
                if (!TextUtils.isEmpty(binding.etTitle.getText()))
                    binding.etTitle.setSelection(binding.etTitle.getText().length());
            } else {
                KeyboardUtils.hideSoftInput(binding.etTitle);
            }
        });
        binding.etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Shows the characters left out of 10; for a 3-character title it shows "7".
                binding.tvTitleCount.setText((10 - length) + "");
            }
        });
        binding.tvPkText.setText(PkTextUtils.getPkText());
        binding.tvTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that cannot be parsed counts as 0, which disables minus and enables plus.
                int time = 0;
                try {
                    time = Integer.valueOf(binding.tvTime.getText().toString());
                } catch (Exception ignored){}
                // At 3 the minus button turns off and at 10 the plus button turns off, so the
                // buttons alone keep the value between 3 and 10.
                if (time > 3) {
                    binding.btnDecrease.setEnabled(true);
                } else {
                    binding.btnDecrease.setEnabled(false);
                }

                if (time < 10) {
                    binding.btnIncrease.setEnabled(true);
                } else {
                    binding.btnIncrease.setEnabled(false);
                }
            }
        });
        // Sets the counter once at start-up, because the watcher only runs when the text changes.
        binding.tvTitleCount.setText((10 - binding.etTitle.getText().length()) + "");
    }

    // 关闭键盘并且关闭弹窗
    public void hideKeyboardAndDismiss() {
        KeyboardUtils.hideSoftInput(binding.etTitle);
        dismiss();
    }

    public void increaseCount() {
        if(binding == null) {
            return;
        }
        // Taking focus away from the title makes its focus listener hide the keyboard.
        binding.etTitle.clearFocus();
        int time = 0;
        try {
            time = Integer.valueOf(binding.tvTime.getText().toString());
        } catch (Exception ignored){}
        // Only a value already above 10 is blocked here; at 10 the plus button is already disabled
        // by the time watcher.
        if(time>10){
            binding.btnIncrease.setEnabled(false);
            return;
        }
        // Setting the text fires the time watcher; going from 9 to 10 disables the plus button.
        binding.tvTime.setText((time + 1) + "");
    }

    public void decreaseCount() {
        if(binding == null) return;
        binding.etTitle.clearFocus();
        int time = 0;
        try {
            time = Integer.valueOf(binding.tvTime.getText().toString());
        } catch (Exception ignored){}
        // Only a value below 3 is blocked here; at 3 the watcher has already disabled the minus
        // button.
        if(time<3){
            binding.btnDecrease.setEnabled(false);
            return;
        }
        binding.tvTime.setText((time - 1) + "");
    }

    public void submitApply() {
        if(binding == null) return;
        if (pkTime == 0) return;
        if (submitting) return;

        binding.etTitle.clearFocus();

        String timeText = binding.tvTime.getText().toString();
        String title = binding.etTitle.getEditableText().toString();
        if (TextUtils.isEmpty(timeText)) return;
        // An empty title is replaced with the hint string, so the request always carries a title.
        if (TextUtils.isEmpty(title)) {
            title = getContext().getString(R.string.gift_pk_title_hint);
        }
        // This default is used only when the time text is present but cannot be parsed; such a
        // value is then sent as 5.
        int time = 5;
        try {
            time = Integer.valueOf(timeText);
        } catch (Exception ignore) { }
        // The range check repeats the button limits because the time text could hold any value.
        if (time < 3 || time > 10) return;
        submitting = true;
        ApiClient.create(StreamApi.class).applyGiftPk(pkTime, title, time)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<GeneralResponse<Object>>() {

                    @Override
                    public void onFail(Throwable throwable) {
                        ApiErrorHandler.handle(throwable);
                        // On failure the flag is cleared and the dialog stays open, so the user
                        // can submit again.
                        submitting = false;
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Object> objectGeneralResponse) {
                        ToastUtils.show(R.string.link_apply_pk_success);
                        submitting = false;
                        // The dialog closes only on success, after the keyboard has been hidden.
                        hideKeyboardAndDismiss();
                    }
                });
    }
}
