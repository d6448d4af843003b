/*
 * Bound service whose binder passes every incoming call Bundle to the shared DispatcherRegistry,
 * with the service as the Context.
 */
package com.ixtavio.process.bridge.server;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.ixtavio.process.bridge.BridgeInterface;
import com.ixtavio.process.bridge.dispatch.DispatcherRegistry;

/**
 * The SERVICE transport's server: its binder runs each call through the registered dispatchers.
 */
public class BridgeService extends Service {

	private final BridgeInterface.Stub binder = new BridgeInterface.Stub() {
		@Override
		public Bundle call(Bundle call) {
			return DispatcherRegistry.getInstance().dispatch(BridgeService.this, call);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before onBind hands out the binder; without it calls would find no dispatcher and
		// be answered with CODE_NO_DISPATCHER.
		BridgeStartup.init();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
