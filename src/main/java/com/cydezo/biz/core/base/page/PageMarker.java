package com.cydezo.biz.core.base.page;

/**
 * Marks a top-level page of the app.
 */
public interface PageMarker {
}
