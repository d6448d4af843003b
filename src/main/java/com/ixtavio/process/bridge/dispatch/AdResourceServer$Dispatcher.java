/*
 * Serves bridged calls aimed at the ad resource server. init registers one dispatcher in
 * DispatcherRegistry under the target class name. dispatch handles only method id 1: it fetches
 * the instance from FACTORY for the given context and identify and returns getResourceUri packed
 * as a Uri Bundle. Bad argument shapes get error 102003 and any other id gets 102002.
 */
package com.ixtavio.process.bridge.dispatch;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ixtavio.mobad.core.AdResourceServer;
import com.ixtavio.process.bridge.annotation.IBridgeTargetIdentify;
import com.ixtavio.process.bridge.provider.BundleUtil;
import com.ixtavio.process.bridge.server.ErrorReporter;

public final class AdResourceServer$Dispatcher implements IDispatcher {

	public static final String TARGET_CLASS = "com.ixtavio.mobad.core.AdResourceServer";

	public static void init() {
		DispatcherRegistry.getInstance().register("com.ixtavio.mobad.core.AdResourceServer", new AdResourceServer$Dispatcher());
	}

	@Override
	public Bundle dispatch(Context context, String className, IBridgeTargetIdentify iBridgeTargetIdentify, int methodId, Object[] params) {
		switch (methodId) {
			case 1:
				// A null first argument passes this check as well as a String, and it is handed on
				// as null.
				if (1 == params.length && (params[0] == null || params[0] instanceof String)) {
					AdResourceServer instance = (AdResourceServer) AdResourceServer.FACTORY.getInstance(context, iBridgeTargetIdentify);
					return BundleUtil.packageBundle(instance.getResourceUri((String) params[0]), Uri.class);
				} else {
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdResourceServer", className, 102003, "received params not match");
					return BundleUtil.makeBundle(102003, "received params not match");
				}
			default:
				return BundleUtil.makeBundle(102002, "methodId:" + methodId);
		}
	}
}
