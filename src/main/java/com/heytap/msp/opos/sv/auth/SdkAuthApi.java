package com.heytap.msp.opos.sv.auth;

import android.content.Context;

/**
 * @Description: SDK 鉴权 sdk 组件 API
 **/
public interface SdkAuthApi {

    /**
     * 开启 log 日志
     */
    void enableLog();

    /**
     * 获得 SDK 版本编号
     */
    int getSDKVerCode();

    /**
     * 获得 SDK 版本号
     */
    String getSDKVerName();

    /**
     * Supported auth version codes come back as a single String.
     */
    String getSupportAuthVerCodeList(Context context);

    void init(Context context);

}
