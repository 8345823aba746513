/*
 * Shows an incoming gift PK invitation with the sender's nickname, the duration in minutes and a
 * message, and lets the user accept or reject it. The constructor stores the invitation, show()
 * copies it into the bound views, and the layout calls the public accept or reject methods through
 * the click variable. Each choice sends one StreamApi request and closes the dialog right away
 * without waiting for the reply. Only a successful accept posts a GiftPkEvent. The submitting flag
 * is shared between the two methods and blocks repeated requests.
 */
package com.cydezo.module.stream.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.core.base.dialog.BaseDialog;
import com.cydezo.biz.core.event.GiftPkEvent;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.module.stream.R;
import com.cydezo.module.stream.StreamApi;
import com.cydezo.module.stream.databinding.DialogAcceptGiftPkBinding;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import la.shanggou.live.proto.gateway.User;

import tv.quanmin.api.impl.ApiClient;
import tv.quanmin.api.impl.ApiErrorHandler;
import tv.quanmin.api.impl.observer.ApiObserver;
import tv.quanmin.api.impl.model.GeneralResponse;
import tv.quanmin.arch.BaseViewModel;

public class AcceptGiftPKDialog extends BaseDialog<DialogAcceptGiftPkBinding> {

    /**
     * The sender of the invitation; its uid is sent with both accept and reject, so a null user
     * would fail before any request is made.
     */
    private User user;
    private int duration;
    private String message;

    /**
     * Set only while an accept request is in flight, so a second tap on either button during that
     * time does nothing.
     */
    private boolean submitting = false;

    public AcceptGiftPKDialog(Context context, User user, String message, int duration) {
        super(context, R.style.GiftPKDialog);
        this.user = user;
        this.duration = duration;
        this.message = message;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_accept_gift_pk;
    }

    @Override
    protected void initView() {
        super.initView();
        dialog.setCanceledOnTouchOutside(false);
        // Hands this dialog to the layout's click variable so bound views can call rejectGiftPk
        // and acceptGiftPk.
        binding.setClick(this);
    }

    @Override
    public void show() {
        // The views are filled here rather than in initView, so the text reflects the stored
        // fields every time the dialog is shown.
        binding.tvNickname.setText(user.nickname);
        // With duration 5, the text is whatever Spannable.build returns for "5", joined as plain
        // text with the minute unit string.
        binding.tvDuration.setText(Spannable.build(context, duration + "") + context.getString(R.string.unit_minute));
        binding.tvMessage.setText(message);
        super.show();
    }

    public void rejectGiftPk() {
        if (submitting) return;
        // The context must be a FragmentActivity, or the cast for the observer's view model throws
        // before the request is sent.
        ApiClient.create(StreamApi.class).rejectGiftPk(user.uid.intValue())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<GeneralResponse<Object>>(BaseViewModel.get((FragmentActivity) context)) {

                    @Override
                    public void onFail(Throwable throwable) {
                        ApiErrorHandler.handle(throwable);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Object> objectGeneralResponse) {

                    }
                });
        // Dismisses as soon as the request is sent; a failure is only reported through
        // ApiErrorHandler.
        dismiss();
    }

    public void acceptGiftPk() {
        // Accepts only durations from 3 to 10 minutes, the same range ApplyGiftPKDialog allows
        // when it sends an application.
        if (user == null || duration < 3 || duration > 10) return;
        if (submitting) return;
        submitting = true;
        ApiClient.create(StreamApi.class).acceptGiftPk(user.uid.intValue(), duration)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<GeneralResponse<Object>>(BaseViewModel.get((FragmentActivity) context)) {

                    @Override
                    public void onFail(Throwable throwable) {
                        ApiErrorHandler.handle(throwable);
                        submitting = false;
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Object> objectGeneralResponse) {
                        // Other screens learn of the accepted PK through this event; the dialog
                        // itself has already been dismissed by now.
                        EventBus.getDefault().post(new GiftPkEvent(user));
                        submitting = false;
                    }
                });
        dismiss();
    }
}
