package com.sh.mk.mkchat.boradcast;

import android.content.Intent;

/**
 * Receives the app's broadcasts.
 */
public interface BroadcastListener {
    void onBroadcast(String action, Intent intent);
}
