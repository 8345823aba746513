/*
 * Holds the views of the gift-PK application dialog, found once by id in an inflated root.
 * setClick routes its four buttons to the dialog: the stepper buttons to decreaseCount and
 * increaseCount, submit to submitApply, and close to hideKeyboardAndDismiss. The title field, its
 * counter and the time and PK labels get no listeners here.
 */
package com.cydezo.module.stream.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydezo.biz.core.base.dialog.ClickBindable;
import com.cydezo.module.stream.R;
import com.cydezo.module.stream.dialog.ApplyGiftPKDialog;

/**
 * The views of dialog_apply_gift_pk; its stepper, submit and close buttons call the click handler.
 */
public class DialogApplyGiftPkBinding implements ClickBindable<ApplyGiftPKDialog> {
    public final EditText etTitle;
    public final TextView tvTitleCount;
    public final TextView tvPkText;
    public final TextView tvTime;
    public final View btnDecrease;
    public final View btnIncrease;
    public final View btnSubmit;
    public final View btnClose;

    /**
     * root must be the inflated dialog_apply_gift_pk layout; an id missing from it leaves that
     * field null.
     */
    private DialogApplyGiftPkBinding(View root) {
        etTitle = root.findViewById(R.id.et_title);
        tvTitleCount = root.findViewById(R.id.tv_title_count);
        tvPkText = root.findViewById(R.id.tv_pk_text);
        tvTime = root.findViewById(R.id.tv_time);
        btnDecrease = root.findViewById(R.id.btn_decrease);
        btnIncrease = root.findViewById(R.id.btn_increase);
        btnSubmit = root.findViewById(R.id.btn_submit);
        btnClose = root.findViewById(R.id.btn_close);
    }

    public static DialogApplyGiftPkBinding bind(View root) {
        return new DialogApplyGiftPkBinding(root);
    }

    @Override
    public void setClick(ApplyGiftPKDialog click) {
        // Calling setClick again replaces all four listeners, so only the last dialog passed
        // receives clicks.
        btnDecrease.setOnClickListener(v -> click.decreaseCount());
        btnIncrease.setOnClickListener(v -> click.increaseCount());
        btnSubmit.setOnClickListener(v -> click.submitApply());
        btnClose.setOnClickListener(v -> click.hideKeyboardAndDismiss());
    }
}
