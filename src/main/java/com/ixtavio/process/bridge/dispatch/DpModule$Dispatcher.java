/*
 * Routes bridged calls for the deep-link module. init registers one dispatcher under TARGET_CLASS
 * in DispatcherRegistry. dispatch accepts method id 0 only: it obtains the DpModule from FACTORY
 * for the context and identify, runs executeDeepLink on the request, and returns the
 * DeepLinkResult packed into a Bundle. Mismatched arguments are reported and answered with 102003,
 * and other ids with 102002.
 */
package com.ixtavio.process.bridge.dispatch;

import android.content.Context;
import android.os.Bundle;

import com.heytap.msp.opos.sv.interapi.dp.DpModule;
import com.heytap.msp.opos.sv.interapi.dp.bean.DeepLinkRequest;
import com.heytap.msp.opos.sv.interapi.dp.bean.DeepLinkResult;
import com.ixtavio.process.bridge.annotation.IBridgeTargetIdentify;
import com.ixtavio.process.bridge.provider.BundleUtil;
import com.ixtavio.process.bridge.server.ErrorReporter;

public final class DpModule$Dispatcher implements IDispatcher {

	public static final String TARGET_CLASS = "com.heytap.msp.opos.sv.interapi.dp.DpModule";

	public static void init() {
		DispatcherRegistry.getInstance().register(TARGET_CLASS, new DpModule$Dispatcher());
	}

	@Override
	public Bundle dispatch(Context context, String className, IBridgeTargetIdentify iBridgeTargetIdentify, int methodId, Object[] params) {
		switch (methodId) {
			// Numbering starts at 0 here, unlike the ad dispatchers, whose first id is 1.
			case 0:
				if (1 == params.length && (params[0] == null || params[0] instanceof DeepLinkRequest)) {
					DpModule moduleInstance = (DpModule) DpModule.FACTORY.getInstance(context, iBridgeTargetIdentify);
					return BundleUtil.packageBundle(moduleInstance.executeDeepLink((DeepLinkRequest) params[0]), DeepLinkResult.class);
				} else {
					ErrorReporter.getInstance().report(TARGET_CLASS, className, 102003, "received params not match");
					return BundleUtil.makeBundle(102003, "received params not match");
				}
			default:
				return BundleUtil.makeBundle(102002, "methodId:" + methodId);
		}
	}
}
