/*
 * Decodes Base64 text with Android's default flags, reporting malformed input as an IOException.
 */
package com.renletro.bg;

import android.util.Base64;

import java.io.IOException;

public class Base64Decoder {
    public static byte[] decode(String text) throws IOException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Only the message carries over; the original exception is not chained as the cause.
            throw new IOException(e.getMessage());
        }
    }
}
