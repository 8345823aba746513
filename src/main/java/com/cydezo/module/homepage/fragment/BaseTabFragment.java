package com.cydezo.module.homepage.fragment;

import com.cydezo.biz.core.base.fragment.BaseCleanFragment;

/**
 * A page of the home screen's tabs.
 */
public abstract class BaseTabFragment extends BaseCleanFragment {
    /** Brings the page's list back to its first item. */
    public void scrollToTop() {
    }
}
