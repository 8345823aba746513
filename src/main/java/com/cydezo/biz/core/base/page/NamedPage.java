package com.cydezo.biz.core.base.page;

/**
 * Marks a screen that is tracked under its own page name.
 */
public interface NamedPage {
}
