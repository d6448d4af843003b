/*
 * Guards the TTAdSdk entry points. Each call runs inside a catch of Throwable, and any failure
 * goes to AdKeyBuilder.reportException with the given listener and report map instead of reaching
 * the caller.
 */
package com.ixtavio.mobad.toutiao.sdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ixtavio.mobad.ad.callback2.AdListener;

import java.util.Map;

public class AdInitChecker {
    public static TTAdManagerWrapper getAdManagerWrapper() {
        // Creates a new wrapper on every call, around whatever TTAdSdk.getAdManager returns at
        // that moment.
        return new TTAdManagerWrapper(TTAdSdk.getAdManager());
    }

    public static void startSdk(TTAdSdk.Callback callback, AdListener adConfig, Map<String, String> reportParams) {
        try {
            TTAdSdk.start(callback);
        } catch (Throwable throwable) {
            AdKeyBuilder.reportException(throwable, adConfig, reportParams);
        }
    }

    public static boolean initSdk(Context context, TTAdConfig adConfig, AdListener adFullConfig, Map<String, String> reportParams) {
        // Stays false when init throws, so callers see a failed init.
        boolean supportSdk = false;
        try {
            supportSdk = TTAdSdk.init(context, adConfig);
        } catch (Throwable throwable) {
            AdKeyBuilder.reportException(throwable, adFullConfig, reportParams);
        }
        return supportSdk;
    }

    public static boolean isSdkReady(AdListener adConfig, Map<String, String> reportParams) {
        // Starts true, but a throw from isSdkReady forces false, so a broken SDK reads as not
        // ready.
        boolean isReady = true;
        try {
            isReady = TTAdSdk.isSdkReady();
        } catch (Throwable throwable) {
            // 捕获异常，防止外层崩溃
            AdKeyBuilder.reportException(throwable, adConfig, reportParams);
            isReady = false;
        }
        return isReady;
    }
}
