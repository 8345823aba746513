/*
 * Binds make-friend rooms into rows built from the layout id passed in: title, nickname and online
 * count. It can add a centred "no more" footer below the list.
 */
package com.cydezo.module.homepage.index.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cydezo.lib.util.DensityUtils;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.MakeFriendBean;

/**
 * The rooms of the make-friend list, with a "no more" footer once all are loaded.
 */
public class MakingFriendAdapter extends BaseQuickAdapter<MakeFriendBean.DataBean, BaseViewHolder> {
    public MakingFriendAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MakeFriendBean.DataBean item) {
        holder.setText(R.id.tv_make_friend_title, item.getTitle())
                .setText(R.id.tv_make_friend_name, item.getNickname())
                .setText(R.id.tv_make_friend_online, getContext().getString(R.string.make_friend_online, item.getOnline()));
    }

    /** Shows the "no more" footer; calling it again keeps a single footer. */
    public void addNoMoreDataFooter(Context context) {
        // Clearing every footer first means a repeated call leaves exactly one "no more" footer,
        // and it also drops any other footer added earlier.
        removeAllFooterView();
        TextView footer = new TextView(context);
        footer.setId(R.id.tv_make_friend_no_more);
        footer.setText(R.string.make_friend_no_more);
        footer.setGravity(Gravity.CENTER);
        // Vertical padding of 12dp above and below, converted to pixels for the current screen
        // density.
        footer.setPadding(0, DensityUtils.dp2px(12), 0, DensityUtils.dp2px(12));
        addFooterView(footer);
    }
}
