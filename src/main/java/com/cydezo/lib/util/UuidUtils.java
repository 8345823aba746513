package com.cydezo.lib.util;

import java.util.UUID;

/**
 * Ids for page views, so that the events of one view pair up.
 */
public class UuidUtils {
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
