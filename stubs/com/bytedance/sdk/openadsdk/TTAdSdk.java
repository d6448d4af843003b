// Stand-in for the Pangle (CSJ) SDK's com.bytedance.sdk.openadsdk.TTAdSdk: init keeps the config,
// start makes the SDK ready when an app id was given (else the callback hears fail).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static volatile TTAdConfig config;
    private static volatile boolean ready;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static boolean init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        ready = false;
        return context != null && adConfig != null;
    }

    public static void start(Callback callback) {
        if (config == null || TextUtils.isEmpty(config.getAppId())) {
            ready = false;
            callback.fail(4000, "init with an app id before start");
            return;
        }
        ready = true;
        callback.success();
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
