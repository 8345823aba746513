/*
 * A dialog whose room is stored as JSON in its arguments, so the argument survives the fragment
 * being recreated. The enter button goes to a listener set from outside, and the close button
 * dismisses. The listener is a plain field, so after recreation it is null until it is set again.
 */
package com.cydezo.module.homepage.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.lib.util.GsonUtils;
import com.cydezo.module.homepage.R;

/**
 * Offers the signed-in user the make-friend room that is open now: enter it, or close the offer.
 */
public class MakinFriendDialogFragment extends DialogFragment {
    private static final String ARG_ROOM = "room";
    private OnEnterRoomListener onEnterRoomListener;

    public interface OnEnterRoomListener {
        void onEnterRoom();
    }

    public static MakinFriendDialogFragment newInstance(NewRoomInfoModel room) {
        MakinFriendDialogFragment fragment = new MakinFriendDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ROOM, GsonUtils.toJson(room));
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnEnterRoomListener(OnEnterRoomListener listener) {
        onEnterRoomListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_homepage_dialog_making_friend, container, false);
        view.findViewById(R.id.btn_making_friend_enter).setOnClickListener(v -> {
            // With a listener set, the dialog stays open and the listener decides what happens
            // next. Only without a listener does the enter button dismiss it.
            if (onEnterRoomListener != null) {
                onEnterRoomListener.onEnterRoom();
            } else {
                dismissAllowingStateLoss();
            }
        });
        // Dismissing with state loss allowed avoids an exception when the tap arrives after the
        // host's state has been saved.
        view.findViewById(R.id.iv_making_friend_close).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
