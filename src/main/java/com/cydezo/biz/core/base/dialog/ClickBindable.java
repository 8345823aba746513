package com.cydezo.biz.core.base.dialog;

/**
 * A binding whose layout sends its clicks to a handler, as a data-binding "click" variable does.
 */
public interface ClickBindable<T> {
    void setClick(T click);
}
