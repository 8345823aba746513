/*
 * Keeps a growing list of actions and one system registration covering them all, and forwards each
 * received intent, with its action, to the listener. The filter is built only inside register, and
 * registered guards against double registration and double unregistration. The caller must call
 * unregister when done, because the receiver stays registered with the given context.
 */
package com.sh.mk.mkchat.boradcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives a list of the app's broadcast actions and hands each to a listener.
 */
public class ListBroadCastReceiver extends BroadcastReceiver {
    private final Context context;
    private final BroadcastListener listener;
    private final List<String> actions = new ArrayList<>();
    private boolean registered;

    private ListBroadCastReceiver(Context context, BroadcastListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static ListBroadCastReceiver create(Context context, BroadcastListener listener) {
        return new ListBroadCastReceiver(context, listener);
    }

    /** Adds an action and (re)registers, so the receiver listens for all its actions. */
    public ListBroadCastReceiver addAction(String action) {
        actions.add(action);
        // Unregister first, because register returns early when already registered and would leave
        // the new action out of the filter.
        unregister();
        register();
        return this;
    }

    public void register() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        context.registerReceiver(this, filter);
        registered = true;
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onBroadcast(intent.getAction(), intent);
    }
}
