package com.cydezo.lib.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request codes for startActivityForResult that don't collide with the fixed ones of the screens.
 */
public class RequestCodeGenerator {
    private static final AtomicInteger NEXT = new AtomicInteger(0x2000);

    /** A new code each call, within the 16 bits a FragmentActivity allows. */
    public static int generate() {
        return NEXT.getAndUpdate(n -> n >= 0xFFFF ? 0x2000 : n + 1);
    }
}
