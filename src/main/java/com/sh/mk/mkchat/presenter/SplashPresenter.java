package com.sh.mk.mkchat.presenter;

import com.cydezo.biz.core.base.presenter.BasePresenter;

/**
 * The launch screen's presenter; the screen does its work itself.
 */
public class SplashPresenter extends BasePresenter<Object> {
}
