/*
 * Shows young-mode entries in a RecyclerView, one title per row, from a list that the adapter
 * owns. modifyData swaps the contents and redraws, and each bound row forwards a tap to the
 * OnPlayClickListener, if one is set.
 */
package com.cydezo.module.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.LiveInfoBean;
import com.cydezo.module.homepage.entity.dto.YoungLiveListDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The young-mode lives (and the review videos shown the same way); a tap on one asks to play it.
 */
public class YoungModeLiveAdapter extends RecyclerView.Adapter<YoungModeLiveAdapter.Holder> {
    private final Context context;
    /**
     * Holds its own copy of the entries, so later changes to the list passed to modifyData do not
     * reach the adapter.
     */
    private final List<YoungLiveListDTO> data = new ArrayList<>();
    private OnPlayClickListener onPlayClickListener;

    /** Gets the tapped live's lines; never null, empty lines when the live has none. */
    public interface OnPlayClickListener {
        void onPlayClick(LiveInfoBean lineInfo);
    }

    public YoungModeLiveAdapter(Context context) {
        this.context = context;
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        onPlayClickListener = listener;
    }

    /** Replaces the lives shown. */
    public void modifyData(List<YoungLiveListDTO> list) {
        data.clear();
        // A null list clears the rows, the same as an empty one.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.module_homepage_item_young_mode_live, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        YoungLiveListDTO item = data.get(position);
        holder.title.setText(item.title);
        holder.itemView.setOnClickListener(v -> {
            // The listener is read when the tap happens, not when the row is bound, so a listener
            // set after binding still gets taps. Without a listener a tap does nothing.
            if (onPlayClickListener != null) {
                // An entry with no lineInfo hands over a newly built LiveInfoBean instead of null.
                onPlayClickListener.onPlayClick(item.lineInfo != null ? item.lineInfo : new LiveInfoBean());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_young_live_title);
        }
    }
}
