/*
 * A pull-to-refresh header for the SmartRefreshLayout library: a centred line of text, at least 60
 * dp high, whose wording tracks the library's refresh states. With the translate spinner style,
 * the header moves along with the content as the user pulls. onStateChanged switches between the
 * pull, release and refreshing strings.
 */
package com.cydezo.lib.widget.smartrefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cydezo.lib.util.DensityUtils;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.sh.mk.mkchat.R;

/**
 * The app's pull-to-refresh header: a line of text that follows the pull (pull, release, refreshing).
 */
public class QMHeader extends SimpleComponent implements RefreshHeader {
    private final TextView stateText;

    public QMHeader(Context context) {
        super(context, null, 0);
        mSpinnerStyle = SpinnerStyle.Translate;
        setMinimumHeight(DensityUtils.dp2px(60));
        stateText = new TextView(context);
        stateText.setText(R.string.refresh_header_pull);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        stateText.setGravity(Gravity.CENTER);
        addView(stateText, params);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // States not matched here keep whatever text was last set.
        if (newState == RefreshState.ReleaseToRefresh) {
            stateText.setText(R.string.refresh_header_release);
        } else if (newState == RefreshState.Refreshing || newState == RefreshState.RefreshReleased) {
            stateText.setText(R.string.refresh_header_refreshing);
        } else if (newState == RefreshState.PullDownToRefresh || newState == RefreshState.None) {
            stateText.setText(R.string.refresh_header_pull);
        }
    }
}
