/*
 * Marks the current choice by reading the shared filter map each time the view is built. Each
 * option's index in OPTIONS is the value it stores, so the order of that array defines the codes.
 * A tap writes the map, then tells the listener if one is set, then dismisses.
 */
package com.sh.mk.friend.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sh.mk.friend.R;
import com.sh.mk.friend.model.LocalFilter;

/**
 * Picks the gender filter of the nearby list: any (0), man (1) or woman (2). The choice is stored in
 * LocalFilter.filter["gender"] before the listener hears of it, then the dialog closes.
 */
public class FriendHomeGenderDialogFragment extends DialogFragment {
    /**
     * The index is the stored value: 0 any, 1 man, 2 woman; reordering this array changes what
     * each option saves.
     */
    private static final int[] OPTIONS = {R.id.tv_gender_any, R.id.tv_gender_man, R.id.tv_gender_woman};
    private OnGenderClick onGenderClick;

    public interface OnGenderClick {
        void onConfrim(int type);
    }

    public static FriendHomeGenderDialogFragment newInstance() {
        return new FriendHomeGenderDialogFragment();
    }

    public void setOnGenderListener(OnGenderClick onGenderClick) {
        this.onGenderClick = onGenderClick;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_friend1v1_dialog_gender, container, false);
        // Read on each view creation, so reopening the dialog shows the last choice made during
        // this run.
        Object current = LocalFilter.filter.get("gender");
        for (int type = 0; type < OPTIONS.length; type++) {
            View option = view.findViewById(OPTIONS[type]);
            // Only an Integer entry equal to the index matches, and a missing entry selects the
            // first option. Example: with 2 stored, only the woman option is selected.
            option.setSelected(Integer.valueOf(type).equals(current) || (current == null && type == 0));
            final int choice = type;
            option.setOnClickListener(v -> choose(choice));
        }
        return view;
    }

    private void choose(int type) {
        // Stored before the callback, so the listener already sees the new value in LocalFilter.
        LocalFilter.filter.put("gender", type);
        if (onGenderClick != null) {
            onGenderClick.onConfrim(type);
        }
        // Allowing state loss lets a tap dismiss the dialog even after the host has saved its
        // state.
        dismissAllowingStateLoss();
    }
}
