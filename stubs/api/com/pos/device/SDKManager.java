/*
 * Stands in for the terminal maker's device SDK (com.pos.device): init binds to nothing here and
 * reports its end through the callback at once.
 */
package com.pos.device;

import android.content.Context;
import android.os.Bundle;

public class SDKManager {
    public static void init(Context context, Bundle args, SDKManagerCallback callback) {
        callback.onFinish();
    }
}
