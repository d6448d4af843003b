/*
 * Static entry points around the Kuaishou SDK's global KsAdSDK calls that turn thrown failures
 * into fallback results or exception reports. initSdk yields false on failure, getSdkVersion
 * yields an empty string, and setPersonalRecommend only reports. createLoader binds the SDK's load
 * manager to a reporting channel for later ad loads.
 */
package com.ixtavio.mobad.mobks.wrapper;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.callback2.AdListener;

import java.util.Map;

public class KsSdkWrapper {

    public static KsAdLoader createLoader(
            AdListener statisticChannel,
            Map<String, String> extras
    ) {
        // getLoadManager runs outside any try block, so a throw here reaches the caller instead of
        // being reported.
        return new KsAdLoader(
                KsAdSDK.getLoadManager(), statisticChannel, extras
        );
    }

    public static String getSdkVersion() {
        try {
            return KsAdSDK.getSDKVersion();
        } catch (Throwable e) {
            Logger.error("ks_KsAdSDKWrapper", e);
            // KsStatUtils.buildParams stores this value as third_sdk_ver, so a failure shows up
            // there as an empty version.
            return "";
        }
    }

    public static void setPersonalRecommend(
            boolean enable,
            AdListener statisticChannel,
            Map<String, String> extras
    ) {
        try {
            KsAdSDK.setPersonalRecommend(enable);
        } catch (Throwable e) {
            KsStatUtils.reportException(e, statisticChannel, extras);
        }
    }

    public static boolean initSdk(
            Context context,
            SdkConfig config,
            AdListener statisticChannel,
            Map<String, String> extras
    ) {
        try {
            return KsAdSDK.init(context, config);
        } catch (Throwable e) {
            KsStatUtils.reportException(e, statisticChannel, extras);
            return false;
        }
    }
}
