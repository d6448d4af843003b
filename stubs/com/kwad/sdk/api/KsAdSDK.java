package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the Kuaishou ad SDK's entry point: init answers from the config (no app id: false),
 * the version is this stand-in's own, the load manager serves ads built from each request once
 * the SDK is started.
 */
public class KsAdSDK {
    private static final String SDK_VERSION = "3.3.0-standin";
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();
    private static volatile String appId;
    private static volatile boolean personalRecommend = true;

    public static boolean init(Context context, SdkConfig config) {
        if (context == null) {
            throw new IllegalArgumentException("KsAdSDK.init: context is null");
        }
        if (TextUtils.isEmpty(config.getAppId())) {
            return false;
        }
        appId = config.getAppId();
        return true;
    }

    static boolean isStarted() {
        return appId != null;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static void setPersonalRecommend(boolean enable) {
        personalRecommend = enable;
    }

    public static boolean isPersonalRecommend() {
        return personalRecommend;
    }
}
