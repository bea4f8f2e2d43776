/*
 * Stands in for the receiving side of libbw_verify: reads back the verify records that the native
 * stand-in (stubs/native/bw_verify.c) was given. Needs that library loaded, which VerifyService
 * does when it loads.
 */
package com.renletro.verify;

public final class VerifyRecords {
    static {
        VerifyService.getInstance();
    }

    private VerifyRecords() {
    }

    /** The last records handed to the library, oldest first. */
    public static native String[] records();
}
