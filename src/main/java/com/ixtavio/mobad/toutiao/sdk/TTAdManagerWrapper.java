/*
 * Wraps a TTAdManager so creating ad natives and looking up the version go through one object.
 * createAdNative pairs each new native with a listener and report map inside an AdRequestParams.
 */
package com.ixtavio.mobad.toutiao.sdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.callback2.AdListener;

import java.util.Map;

public class TTAdManagerWrapper {
    private final TTAdManager adManager;

    protected TTAdManagerWrapper(TTAdManager adManager) {
        this.adManager = adManager;
    }

    public AdRequestParams createAdNative(Context context, AdListener adConfig, Map<String, String> reportParams) {
        return new AdRequestParams(adManager.createAdNative(context), adConfig, reportParams);
    }

    public String getSdkVersion() {
        // Returns the empty string when the manager is null or getSDKVersion throws; the throw is
        // only logged.
        String sdkVersion = "";
        try {
            if (adManager != null) {
                sdkVersion = adManager.getSDKVersion();
            }
        } catch (Throwable e) {
            Logger.debug("TTAdManagerWrapper", e);
        }
        return sdkVersion;
    }
}
