package com.cydezo.biz.core.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.StyleRes;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A dialog built from a layout and its binding B: the constructor inflates getLayoutId(), binds it with
 * B.bind(View) and calls initView(), so the views are ready before the first show(). A binding that is
 * ClickBindable gets this dialog as its click handler.
 */
public abstract class BaseDialog<B> {
    protected Context context;
    protected Dialog dialog;
    protected B binding;

    public BaseDialog(Context context, @StyleRes int themeResId) {
        this.context = context;
        dialog = new Dialog(context, themeResId);
        View root = LayoutInflater.from(dialog.getContext()).inflate(getLayoutId(), null);
        binding = bind(root);
        dialog.setContentView(root);
        initView();
    }

    protected abstract int getLayoutId();

    @SuppressWarnings("unchecked")
    protected void initView() {
        if (binding instanceof ClickBindable) {
            ((ClickBindable<Object>) binding).setClick(this);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    private B bind(View root) {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == BaseDialog.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                try {
                    return (B) ((Class<?>) arg).getMethod("bind", View.class).invoke(null, root);
                } catch (Exception e) {
                    throw new IllegalStateException("cannot bind " + arg, e);
                }
            }
        }
        throw new IllegalStateException("no binding type on " + getClass());
    }
}
