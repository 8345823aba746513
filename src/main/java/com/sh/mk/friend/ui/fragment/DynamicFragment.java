/*
 * A placeholder page that stores a key, a type and a source in its arguments bundle and shows an
 * empty FrameLayout; this class never reads the arguments back.
 */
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
 * The "最新" (latest posts) page of the friend home, an empty page that keeps its arguments.
 */
public class DynamicFragment extends Fragment {
    static final String ARG_KEY = "key";
    static final String ARG_TYPE = "type";
    static final String ARG_SOURCE = "source";

    /**
     * The values go through setArguments, so the platform restores them when it recreates the
     * fragment; constructor parameters would not survive that.
     */
    public static DynamicFragment newInstance(String key, int type, int source) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putInt(ARG_TYPE, type);
        args.putInt(ARG_SOURCE, source);
        DynamicFragment fragment = new DynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The frame is built in code from the inflater's context, so no layout resource is needed
        // and container goes unused.
        return new FrameLayout(inflater.getContext());
    }
}
