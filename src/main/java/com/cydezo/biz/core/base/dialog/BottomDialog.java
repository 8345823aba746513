package com.cydezo.biz.core.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;

/**
 * A dialog at the bottom of the screen, full width. Its layout is inflated at once, so its views can
 * be set up before show().
 */
public class BottomDialog extends Dialog {
    private final View contentView;

    public BottomDialog(Context context, @LayoutRes int layout) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(context).inflate(layout, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public View getContentView() {
        return contentView;
    }
}
