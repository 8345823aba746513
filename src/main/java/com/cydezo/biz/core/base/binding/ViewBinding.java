package com.cydezo.biz.core.base.binding;

import android.view.View;

/**
 * A hand-written binding: it holds the views of one layout by id. Each binding class also has a static
 * bind(View root) that base classes find by reflection.
 */
public interface ViewBinding {
    View getRoot();
}
