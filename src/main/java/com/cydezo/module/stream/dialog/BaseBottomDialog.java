/*
 * Base class for dialogs shown at the bottom of the screen at full screen width, which can also
 * receive broadcast actions. In onCreate, initWindow inflates the subclass layout, runs the
 * subclass initView and initData hooks, and then widens the window. registerAction creates the
 * receiver on first use; it always adds the push-model action before the requested one. dismiss
 * unregisters the receiver. A push-model broadcast stores the PushStreamModel from the intent in
 * the public field and then calls the onModelReceived hook.
 */
package com.cydezo.module.stream.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cydezo.module.stream.R;
import com.sh.mk.mkchat.boradcast.BroadcastListener;
import com.sh.mk.mkchat.boradcast.ListBroadCastReceiver;
import com.sh.mk.mkchat.model.PushStreamModel;

public abstract class BaseBottomDialog extends Dialog implements BroadcastListener {
    /**
     * Created lazily by the first registerAction call; it stays null if no action is ever
     * registered.
     */
    ListBroadCastReceiver receiver;

    public PushStreamModel pushStreamModel;
    protected Context context;

    public BaseBottomDialog(Context context) {
        super(context, R.style.dialog_base_bottom);
        this.context = context;
    }

    /**
     * 获取布局layout资源
     */
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    private void initWindow(Context context) {
        View view = View.inflate(context, getLayoutId(), null);
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        //区域外不能关闭
        setCanceledOnTouchOutside(false);

        //初始化
        initView();
        initData();

        //使用宽度填满
        Window window = getWindow();
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Uses the display's full pixel width so the dialog spans the screen, regardless of the
        // width the style gives it.
        params.width = displayMetrics.widthPixels;
        window.setAttributes(params);
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // The receiver is assigned before registerAction is called, so that call finds it non-null
        // and does not recurse.
        receiver = ListBroadCastReceiver.create(getContext(), this);
        registerAction("BROAD_ACTION_PUSH_MODEL");
    }

    /**
     * 恢复广播接收
     */
    public void resumeReceiving() {
        // Assumes registerAction has already run; otherwise the receiver is still null.
        receiver.register();
    }

    @Override
    public void dismiss() {
        // The receiver is released before the dialog closes, so broadcasts stop reaching a
        // dismissed dialog.
        unregisterReceiver();
        super.dismiss();
    }

    /**
     * 取消广播
     */
    protected void unregisterReceiver() {
        if (receiver != null) {
            receiver.unregister();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow(context);
    }

    /**
     * 注册页面需要接受的广播
     */
    public void registerAction(String action) {
        if (receiver == null) {
            registerReceiver();
        }
        receiver.addAction(action);
    }


    /**
     * 接收到pushmodel
     */
    public void onModelReceived() {

    }

    @Override
    public void onBroadcast(String action, Intent intent) {
        switch (action) {
            case "BROAD_ACTION_PUSH_MODEL":
                // Reads the model from the "intent_push_stream_model" extra; if the intent lacks
                // it, the field becomes null.
                pushStreamModel = (PushStreamModel) intent.getSerializableExtra("intent_push_stream_model");
                // Subclasses override this empty hook to react after pushStreamModel has been
                // updated.
                onModelReceived();
                break;
        }

    }

}
