/*
 * Turns a whole input stream into one UTF-8 string, closing the stream whether the read succeeds
 * or throws.
 */
package com.cydezo.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers.
 */
public class StreamUtils {
    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String readString(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies up to 8192 bytes per read until read returns a count that is not positive.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding runs once over all the bytes, so a multi-byte character split across two
            // reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
