package com.nordemex.sdk.nfc;

import android.util.Log;

/**
 * Debug log of the NFC card manager.
 */
public class Logutils {
    private static final String TAG = "nordemex.nfc";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
