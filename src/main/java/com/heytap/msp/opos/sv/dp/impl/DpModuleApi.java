package com.heytap.msp.opos.sv.dp.impl;

import android.content.Context;

import com.heytap.msp.opos.sv.interapi.dp.bean.DeepLinkRequest;
import com.heytap.msp.opos.sv.interapi.dp.bean.DeepLinkResult;

/**
 * @Description: deep link 组件 API
 **/
public interface DpModuleApi {

    /**
     * 获得 SDK 版本编号
     */
    int getSDKVerCode();

    /**
     * 获得 SDK 版本号
     */
    String getSDKVerName();

    /**
     * 通过 kit 执行 deep link
     */
    DeepLinkResult executeDeepLink(Context context, DeepLinkRequest reqInfo);
}
