// Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.comm.managers.GDTAdSdk: initWithoutStart keeps the app
// id; start succeeds only after an init with a non-empty app id, else the listener hears onStartFailed.
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

public class GDTAdSdk {
    private static volatile String appId;
    private static volatile boolean started;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
        GDTAdSdk.appId = context != null ? appId : null;
        started = false;
    }

    public static void start(OnStartListener listener) {
        if (TextUtils.isEmpty(appId)) {
            started = false;
            listener.onStartFailed(new IllegalStateException("initWithoutStart with an app id first"));
            return;
        }
        started = true;
        listener.onStartSuccess();
    }

    public static boolean isStarted() {
        return started;
    }
}
