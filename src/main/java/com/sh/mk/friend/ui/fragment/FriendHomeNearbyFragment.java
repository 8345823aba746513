package com.sh.mk.friend.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The "附近人" (people nearby) page of the friend home, an empty page that counts the reloads it
 * is asked for.
 */
public class FriendHomeNearbyFragment extends Fragment {
    /** Reloads asked for by refreshData(). */
    int refreshCount;

    public static FriendHomeNearbyFragment newInstance() {
        return new FriendHomeNearbyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void refreshData() {
        refreshCount++;
    }
}
