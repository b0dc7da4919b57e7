/*
 * Stand-in for Heytap (OPPO) push (a push host, not rebuilt): push is not supported on any device.
 */
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    public static boolean isSupportPush(Context context) {
        return false;
    }
}
