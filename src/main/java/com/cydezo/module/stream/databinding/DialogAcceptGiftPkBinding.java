/*
 * Looks up the accept-gift-PK dialog's five views once by id from an inflated root and exposes
 * them as public fields. bind only wraps the constructor. setClick must be called after bind,
 * because until then the buttons have no listeners.
 */
package com.cydezo.module.stream.databinding;

import android.view.View;
import android.widget.TextView;

import com.cydezo.biz.core.base.dialog.ClickBindable;
import com.cydezo.module.stream.R;
import com.cydezo.module.stream.dialog.AcceptGiftPKDialog;

/**
 * The views of dialog_accept_gift_pk; its accept and reject buttons call the click handler.
 */
public class DialogAcceptGiftPkBinding implements ClickBindable<AcceptGiftPKDialog> {
    public final TextView tvNickname;
    public final TextView tvDuration;
    public final TextView tvMessage;
    public final View btnAccept;
    public final View btnReject;

    /**
     * root must be the inflated dialog_accept_gift_pk layout, so that each of these ids resolves
     * to a view.
     */
    private DialogAcceptGiftPkBinding(View root) {
        tvNickname = root.findViewById(R.id.tv_nickname);
        tvDuration = root.findViewById(R.id.tv_duration);
        tvMessage = root.findViewById(R.id.tv_message);
        btnAccept = root.findViewById(R.id.btn_accept);
        btnReject = root.findViewById(R.id.btn_reject);
    }

    public static DialogAcceptGiftPkBinding bind(View root) {
        return new DialogAcceptGiftPkBinding(root);
    }

    @Override
    public void setClick(AcceptGiftPKDialog click) {
        // A later setClick call replaces both listeners, so only the last dialog passed receives
        // the taps.
        btnAccept.setOnClickListener(v -> click.acceptGiftPk());
        btnReject.setOnClickListener(v -> click.rejectGiftPk());
    }
}
