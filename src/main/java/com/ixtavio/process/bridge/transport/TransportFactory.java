package com.ixtavio.process.bridge.transport;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ixtavio.process.bridge.request.Bridge;
import com.ixtavio.process.bridge.request.BridgeFactory;
import com.ixtavio.process.bridge.request.BridgeRequest;

/**
 * Gives a request's {@link Bridge}: an activity target declared in the manifest gets its activity
 * started, any other target is reached through the transport of the given {@link BridgeType}.
 */
public class TransportFactory implements BridgeFactory {

	private final BridgeType type;

	public TransportFactory(BridgeType type) {
		this.type = type;
	}

	@Override
	public Bridge create(BridgeRequest request) {
		if (isActivity(request.getContext(), request.getClassName())) {
			return new ActivityBridge(request);
		}
		switch (type) {
			case SERVICE:
				return new ServiceBridge(request);
			case CONTENT_PROVIDER:
			default:
				return new ProviderBridge(request);
		}
	}

	private static boolean isActivity(Context context, String className) {
		try {
			context.getPackageManager().getActivityInfo(new ComponentName(context, className), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
