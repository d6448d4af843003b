/*
 * Process-wide holder of the bridge factory for kit calls: initIfNeed creates a service-bound
 * TransportFactory on the first call only, and getBridgeFactory hands it out. Both methods lock
 * the singleton, so concurrent first calls still create one factory. Calling getBridgeFactory
 * before initIfNeed throws IllegalStateException.
 */
package com.heytap.msp.opos.sv.api.innerapi;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.process.bridge.request.BridgeFactory;
import com.ixtavio.process.bridge.transport.BridgeType;
import com.ixtavio.process.bridge.transport.TransportFactory;

/**
 * MSP SDK 管理: 初始化一次, 之后 kit 调用经 bound service 的 bridge 发出.
 */
public final class MSPSDKManager {

    private static final MSPSDKManager INSTANCE = new MSPSDKManager();

    private BridgeFactory bridgeFactory;

    public static MSPSDKManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initIfNeed(Context context) {
        if (bridgeFactory == null) {
            bridgeFactory = new TransportFactory(BridgeType.SERVICE);
            Logger.debug("MSPSDKManager", "initIfNeed() inited for ", context.getPackageName());
        }
    }

    public synchronized BridgeFactory getBridgeFactory() {
        if (bridgeFactory == null) {
            throw new IllegalStateException("MSPSDKManager not inited");
        }
        return bridgeFactory;
    }
}
