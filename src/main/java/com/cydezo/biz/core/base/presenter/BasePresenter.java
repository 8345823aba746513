package com.cydezo.biz.core.base.presenter;

/**
 * A presenter; BaseCommActivity creates it and attaches the activity as its view.
 */
public class BasePresenter<V> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
