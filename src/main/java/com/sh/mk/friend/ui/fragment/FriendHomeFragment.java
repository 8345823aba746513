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
 * The "精华" (recommended) page of the friend home, an empty page that counts the reloads it is
 * asked for.
 */
public class FriendHomeFragment extends Fragment {
    static final String ARG_SOURCE_PAGE = "source_page";
    static final String ARG_FROM_HOME = "from_home";
    /** Reloads asked for by refreshData(). */
    int refreshCount;

    public static FriendHomeFragment newInstance(String sourcePage, boolean fromHome) {
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE_PAGE, sourcePage);
        args.putBoolean(ARG_FROM_HOME, fromHome);
        FriendHomeFragment fragment = new FriendHomeFragment();
        fragment.setArguments(args);
        return fragment;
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
