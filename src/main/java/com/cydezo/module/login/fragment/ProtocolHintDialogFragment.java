/*
 * Builds an alert dialog whose message ends with two clickable document titles and whose two
 * buttons report agreement or refusal. Every click is only forwarded to the listener, which is a
 * plain field: it is null until setOnProtocolListener is called and again on a recreated fragment,
 * so each callback checks it first. onStart then makes the message text react to taps on the
 * titles.
 */
package com.cydezo.module.login.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.cydezo.biz.spannable.Spannable;
import com.cydezo.module.login.R;

/**
 * Asks to accept the service agreement and the privacy policy, whose titles open them. Agreeing and
 * refusing only tell the listener and close the dialog.
 */
public class ProtocolHintDialogFragment extends DialogFragment {
    private OnProtocolListener listener;

    public interface OnProtocolListener {
        void onAgree();

        void onCancel();

        void onPrivacyClick();

        void onServiceClick();
    }

    public static ProtocolHintDialogFragment newInstance() {
        return new ProtocolHintDialogFragment();
    }

    public void setOnProtocolListener(OnProtocolListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Spannable.Builder message = new Spannable.Builder(requireContext());
        message.append(getString(R.string.protocol_hint_message));
        // Each title is a clickable span in the theme colour; a tap only calls the listener, so
        // opening the document is left to it.
        message.appendClickable("《用户服务协议》", R.color.master_theme_2f, v -> {
            if (listener != null) {
                listener.onServiceClick();
            }
        });
        message.append("和");
        message.appendClickable("《隐私政策》", R.color.master_theme_2f, v -> {
            if (listener != null) {
                listener.onPrivacyClick();
            }
        });
        // The buttons use AlertDialog's own click handling, which dismisses the dialog after the
        // listener returns, so neither callback has to close it.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.protocol_hint_title)
                .setMessage(message.build())
                .setPositiveButton(R.string.protocol_hint_agree, (dialog, which) -> {
                    if (listener != null) {
                        listener.onAgree();
                    }
                })
                .setNegativeButton(R.string.protocol_hint_cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The message view can only be found after super.onStart has shown the dialog; without
        // LinkMovementMethod the clickable spans would be drawn but taps on them would be ignored.
        TextView message = getDialog() == null ? null : getDialog().findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
