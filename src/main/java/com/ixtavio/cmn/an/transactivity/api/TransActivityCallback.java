package com.ixtavio.cmn.an.transactivity.api;

import android.app.Activity;
import android.os.Bundle;

/**
 * 透明 Activity 的生命周期回调, 由 {@link TransActivityStarter} 启动的 Activity 转交.
 */
public class TransActivityCallback {

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStop(Activity activity) {
    }
}
