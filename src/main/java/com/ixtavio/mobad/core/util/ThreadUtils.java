/*
 * Runs code on the Android main thread through one shared main-looper Handler.
 */
package com.ixtavio.mobad.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程切换工具.
 */
public class ThreadUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 在主线程执行: 已在主线程时立即执行, 否则投递到主线程.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Posting runs the code later, so callers off the main thread cannot rely on it having
            // finished when this returns.
            MAIN_HANDLER.post(runnable);
        }
    }
}
