/*
 * Two static steps of SDK setup: initSdk registers the app id without starting the SDK, and
 * startSdk starts it and passes the result to the given listener. A Throwable from either step
 * goes to reportException instead of being thrown.
 */
package com.ixtavio.mobad.adapter.gdt;

import android.content.Context;

import com.ixtavio.mobad.ad.callback2.AdListener;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.Map;

/**
 *广点通sdk初始化
 */
public class GdtSdkInitializer {
    public static void initSdk( Context context, String appId
                                  , AdListener errorCallback, Map<String, String> extraParams ) {
        try {
            // This app id is separate from GdtReportUtils.setAppId, which this method does not
            // call.
            GDTAdSdk.initWithoutStart(context, appId);
        } catch (Throwable throwable) {
            GdtReportUtils.reportException( throwable, errorCallback, extraParams );
        }
    }

    public static void startSdk( GDTAdSdk.OnStartListener listener, AdListener errorCallback
                                  , Map<String, String> extraParams ) {
        try {
            GDTAdSdk.start(listener);
        } catch (Throwable throwable) {
            GdtReportUtils.reportException( throwable, errorCallback, extraParams );
        }
    }
}
