/*
 * Keeps one process-wide table from target class name to its dispatcher and routes each decoded
 * call Bundle to the dispatcher of its class. Registration and lookup share a ConcurrentHashMap,
 * so dispatchers may be registered while calls are served. A call with no class name, or for an
 * unregistered class, is reported to ErrorReporter and answered with a CODE_NO_DISPATCHER Bundle
 * instead of throwing; on the calling side TransportBridge turns that code back into a
 * BridgeException.
 */
package com.ixtavio.process.bridge.dispatch;

import android.content.Context;
import android.os.Bundle;

import com.ixtavio.process.bridge.provider.BridgeException;
import com.ixtavio.process.bridge.provider.BundleUtil;
import com.ixtavio.process.bridge.server.ErrorReporter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The dispatchers of the service targets, by target class; routes a decoded call to its dispatcher.
 */
public final class DispatcherRegistry {

	private static final DispatcherRegistry INSTANCE = new DispatcherRegistry();

	private final Map<String, IDispatcher> dispatchers = new ConcurrentHashMap<>();

	public static DispatcherRegistry getInstance() {
		return INSTANCE;
	}

	public void register(String targetClass, IDispatcher dispatcher) {
		// A later register for the same class replaces the earlier dispatcher.
		dispatchers.put(targetClass, dispatcher);
	}

	public Bundle dispatch(Context context, Bundle call) {
		String className = BundleUtil.getClassName(call);
		// A null name skips the lookup, because ConcurrentHashMap.get throws on a null key.
		IDispatcher dispatcher = className == null ? null : dispatchers.get(className);
		if (dispatcher == null) {
			ErrorReporter.getInstance().report(className, className, BridgeException.CODE_NO_DISPATCHER, "no dispatcher");
			return BundleUtil.makeBundle(BridgeException.CODE_NO_DISPATCHER, "no dispatcher:" + className);
		}
		return dispatcher.dispatch(context, className, BundleUtil.getIdentify(call), BundleUtil.getMethodId(call), BundleUtil.getParams(call));
	}
}
