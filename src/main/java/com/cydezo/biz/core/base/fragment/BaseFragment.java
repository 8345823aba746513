package com.cydezo.biz.core.base.fragment;

import androidx.fragment.app.Fragment;

/**
 * The plain base of the app's fragments that build their own views (e.g. the friend home page).
 * It adds nothing to Fragment, so subclasses keep every lifecycle method and their own helper names.
 */
public class BaseFragment extends Fragment {
}
