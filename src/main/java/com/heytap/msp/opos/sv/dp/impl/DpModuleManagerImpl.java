/*
 * Implements the deep-link module API by checking a request locally, then forwarding it to a kit
 * service through an MSP SDK proxy and turning every outcome into a DeepLinkResult.
 * executeDeepLink holds the logic: it validates the request, checks the installed kit version,
 * initializes the SDK manager if needed, builds a client with an extras bundle, and calls the
 * remote service. Exceptions raised inside its try block are caught and mapped to a numeric code
 * and message.
 */
package com.heytap.msp.opos.sv.dp.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.msp.opos.sv.api.innerapi.KitUtils;
import com.heytap.msp.opos.sv.api.innerapi.MSPSDKManager;
import com.heytap.msp.opos.sv.interapi.dp.DpModule;
import com.heytap.msp.opos.sv.interapi.dp.bean.DeepLinkRequest;
import com.heytap.msp.opos.sv.interapi.dp.bean.DeepLinkResult;
import com.heytap.mspsdk.MspSdk;
import com.heytap.mspsdk.exception.MspSdkException;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.process.bridge.provider.BridgeException;

public class DpModuleManagerImpl implements DpModuleApi {
    @Override
    public int getSDKVerCode() {
        return 1003000;
    }

    @Override
    public String getSDKVerName() {
        return "1.3.0";
    }


    @Override
    public DeepLinkResult executeDeepLink(Context context, DeepLinkRequest reqInfo){
        Logger.debug("DpModuleManagerImpl", "executeDeepLink() request=" ,reqInfo);
        DeepLinkResult result;
        // Default code, kept when a Throwable other than the two SDK exceptions is caught, for
        // example if context is null.
        int retCode = 10000000;
        String retMsg = "";
        try {
            Context appContext = context.getApplicationContext();
            String msg = validateRequest(reqInfo);
            // validateRequest returns an empty string on success, so any text here means the
            // request is rejected with 10000001 and the kit is never contacted.
            if (!TextUtils.isEmpty(msg)) {
                retCode = 10000001;
                retMsg = "dp error: " + msg;
            } else if (!isKitVersionSupported(appContext)) {
                retCode = 10001002;
                retMsg = "dp error: " + "kit version not supported";
            } else {
                // Reached only after both checks pass, so a rejected request never triggers SDK
                // initialization or a remote call.
                MSPSDKManager.getInstance().initIfNeed(appContext);
                Bundle extras = new Bundle();
                KitUtils.assembleBundle(extras);
                DpModule.Client dpModuleClient = new DpModule.Client(appContext, extras);
                DpModule.Interface service = (DpModule.Interface) MspSdk.apiProxy(dpModuleClient);
                //进行业务逻辑
                DeepLinkResult remoteResult = service.executeDeepLink(reqInfo);
                Logger.debug("DpModuleManagerImpl", "executeDeeplink() kit return remoteResult:" + remoteResult);
                // A non-null remote result passes its code and message through unchanged; a null
                // one becomes 10001008.
                if (remoteResult != null) {
                    retCode = remoteResult.getCode();
                    retMsg = remoteResult.getMsg();
                } else {
                    retCode = 10001008;
                    retMsg = String.valueOf(10000000) + " result is null";
                }
            }
        }catch (MspSdkException e) {
            Logger.error("DpModuleManagerImpl", "executeDeeplink() fail", e);
            retCode = 10001004;
            retMsg = "dp error: " + e.getMessage();
        }
        catch (BridgeException e) {
            Logger.error("DpModuleManagerImpl", "executeDeeplink() fail", e);
            retCode = 10001005;
            retMsg = "dp error: " + e.getMessage();
        }catch (Throwable e) {
            Logger.error("DpModuleManagerImpl", "executeDeeplink() fail", e);
            retMsg = "dp error: " + e.getMessage();
        }
        result = new DeepLinkResult(retCode, retMsg);
        Logger.debug("DpModuleManagerImpl", "executeDeeplink() result=" ,result);
        return  result;
    }

    /**
     * The null check runs first, so getDeepLinkUrl is never called on a null request.
     */
    private String validateRequest(DeepLinkRequest reqInfo){
        String checkRet = "";
        if (reqInfo == null) {
            checkRet = "checkDeepLinkRequest() request is null.";
            return checkRet;
        } else if(TextUtils.isEmpty(reqInfo.getDeepLinkUrl())){
            checkRet = "checkDeepLinkRequest() deepLinkUrl is invalid.";
            return checkRet;
        }
        return checkRet;
    }

    // kit 版本需不低于 1004000
    private boolean isKitVersionSupported(Context appContext) {
        // A kit reporting 1003999 fails this check and executeDeepLink returns 10001002; 1004000
        // passes.
        int versionCode = KitUtils.getKitVersion(appContext);
        return versionCode >= 1004000;
    }

}
