/*
 * Builds both agreement dialogs from one layout: create inflates it, makes it non-cancelable and
 * sets the message, and bind wires the two link views to one listener and the two buttons to
 * another. The confirmation dismisses on any button and routes links to the listener's two
 * callbacks.
 */
package com.cydezo.biz.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.sh.mk.mkchat.R;

/**
 * The user-agreement dialogs of the first launch: the tip, and the confirmation shown when the tip is declined.
 * Both show the two agreement links and the buttons btn_ok and btn_neg; a button closes its dialog.
 */
public class AgreementDialogHelper {
    public interface OnAgreementTipClickListener {
        void onClick(View view);
    }

    public interface OnAgreementConfirmListener {
        void onServiceAgreementClick();

        void onPrivacyPolicyClick();

        void onClick(View view);
    }

    public static void showAgreementTip(Activity activity, OnAgreementTipClickListener listener) {
        Dialog dialog = create(activity, R.string.agreement_tip_message);
        View.OnClickListener click = view -> {
            // In the tip, links share this listener, so only the two buttons close the dialog;
            // every tap, link or button, still goes to the caller.
            if (view.getId() == R.id.btn_ok || view.getId() == R.id.btn_neg) {
                dialog.dismiss();
            }
            listener.onClick(view);
        };
        bind(dialog, click, click);
        dialog.show();
    }

    public static void showAgreementConfirm(Activity activity, OnAgreementConfirmListener listener) {
        Dialog dialog = create(activity, R.string.agreement_confirm_message);
        bind(dialog, view -> {
            if (view.getId() == R.id.tv_agreement_1) {
                listener.onServiceAgreementClick();
            } else {
                listener.onPrivacyPolicyClick();
            }
        }, view -> {
            dialog.dismiss();
            listener.onClick(view);
        });
        dialog.show();
    }

    private static Dialog create(Activity activity, int message) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_agreement);
        // Back and outside taps can't close it, so the user must answer through a button.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
        return dialog;
    }

    private static void bind(Dialog dialog, View.OnClickListener links, View.OnClickListener buttons) {
        dialog.findViewById(R.id.tv_agreement_1).setOnClickListener(links);
        dialog.findViewById(R.id.tv_agreement_2).setOnClickListener(links);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(buttons);
        dialog.findViewById(R.id.btn_neg).setOnClickListener(buttons);
    }
}
