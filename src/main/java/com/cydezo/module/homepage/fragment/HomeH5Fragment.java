package com.cydezo.module.homepage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.event.ListPageEvent;
import com.cydezo.module.homepage.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * An H5 page among the home pages: loads its "web" argument, with a header titled by "title" unless
 * "h5_fragment_needheader" is false. Missing arguments leave an empty page with its header.
 */
@Route(path = "/homepage/to/home/h5")
public class HomeH5Fragment extends Fragment {
    /** Called by the page's script host when the page is shown again. */
    private static final String ON_VISIBLE_SCRIPT = "window.onPageVisible && window.onPageVisible()";
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_homepage_fragment_home_h5, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        View header = view.findViewById(R.id.rl_home_h5_header);
        header.setVisibility(args.getBoolean("h5_fragment_needheader", true) ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tv_home_h5_title)).setText(args.getString("title"));
        webView = view.findViewById(R.id.wv_home_h5);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = args.getString("web");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    /** The page is shown again: its script is told so. */
    public void onVisible() {
        if (webView != null) {
            webView.evaluateJavascript(ON_VISIBLE_SCRIPT, null);
        }
    }

    /** A list page asks for fresh content: the page is loaded again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ListPageEvent event) {
        if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
            webView.reload();
        }
    }
}
