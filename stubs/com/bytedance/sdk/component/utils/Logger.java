// Stand-in for ByteDance's component utils Logger (com.bytedance.sdk.component.utils): writes to logcat.
package com.bytedance.sdk.component.utils;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
