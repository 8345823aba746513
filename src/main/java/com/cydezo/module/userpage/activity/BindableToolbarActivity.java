/*
 * A base screen that finds its view-binding class by reflection on its own generic superclass, so
 * a subclass supplies only the type argument and the layout id. onCreate runs its setup in a fixed
 * order: ARouter fills the annotated fields, the layout is inflated and bound, the result is set
 * as content, and initView wires the optional toolbar. A permission helper is created on its first
 * request and reused after that.
 */
package com.cydezo.module.userpage.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.binding.ViewBinding;
import com.cydezo.module.userpage.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import tv.quanmin.arch.BaseCleanActivity;

/**
 * A screen with a toolbar (back button and the activity's label) whose layout is held by the binding B.
 * onCreate inflates getLayoutId() with the activity as context, so the layout's android:onClick handlers
 * resolve to the activity's methods, builds B with B.bind(root) and then calls initView.
 */
public abstract class BindableToolbarActivity<B extends ViewBinding> extends BaseCleanActivity {
    protected final String TAG = getClass().getSimpleName();
    protected B binding;
    private RxPermissions rxPermissions;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before initView, so a subclass can already read its routed fields there.
        ARouter.getInstance().inject(this);
        // With a null parent the root gets no layout params from a container; setContentView(View)
        // then gives it match-parent size in the window.
        View root = getLayoutInflater().inflate(getLayoutId(), null);
        binding = bind(root);
        setContentView(binding.getRoot());
        initView(savedInstanceState);
    }

    /**
     * Both toolbar ids are optional; a layout without them simply gets no back button or title. A
     * subclass overriding this should call super to keep the toolbar wired.
     */
    protected void initView(@Nullable Bundle savedInstanceState) {
        View back = findViewById(R.id.toolbar_back);
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
        TextView title = findViewById(R.id.toolbar_title);
        if (title != null) {
            title.setText(getTitle());
        }
    }

    @SuppressWarnings("unchecked")
    private B bind(View root) {
        // Walks up from the runtime class until a superclass is the parameterized
        // BindableToolbarActivity. At that level the type argument must be a concrete class.
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == BindableToolbarActivity.class) {
                Class<?> bindingClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
                try {
                    // Invokes the binding's static bind(View) with a null receiver; a missing
                    // method or a failure inside it is rethrown as IllegalStateException carrying
                    // the cause.
                    return (B) bindingClass.getMethod("bind", View.class).invoke(null, root);
                } catch (Exception e) {
                    throw new IllegalStateException("cannot bind " + bindingClass, e);
                }
            }
        }
        throw new IllegalStateException("no binding type on " + getClass());
    }

    /** Shows a short toast; callable from any thread. */
    public void showToast(String msg) {
        // On the main thread the toast shows at once; on any other thread the same call is posted
        // to the UI thread, where this check then passes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            runOnUiThread(() -> showToast(msg));
        }
    }

    /**
     * Built on the first call and reused for the rest of this activity instance's life.
     */
    public RxPermissions getRxPermissions() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        return rxPermissions;
    }
}
