package com.sh.mk.friend.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The friend lists' filter choices for this run of the app. "gender" holds an Integer: 0 any, 1 man, 2 woman;
 * a missing entry means any.
 */
public class LocalFilter {
    public static final Map<String, Object> filter = new HashMap<>();
}
