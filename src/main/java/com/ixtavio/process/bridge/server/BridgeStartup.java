package com.ixtavio.process.bridge.server;

import com.ixtavio.process.bridge.dispatch.AdResourceServer$Dispatcher;
import com.ixtavio.process.bridge.dispatch.AdServer$Dispatcher;
import com.ixtavio.process.bridge.dispatch.AdShowActivity$Dispatcher;
import com.ixtavio.process.bridge.dispatch.DpModule$Dispatcher;
import com.ixtavio.process.bridge.dispatch.WebExportActivity$Dispatcher;

/**
 * Registers the dispatchers once per process, before the provider, the service or an activity
 * target takes its first call.
 */
public final class BridgeStartup {

	private static boolean started;

	private BridgeStartup() {
	}

	public static synchronized void init() {
		if (started) {
			return;
		}
		started = true;
		AdServer$Dispatcher.init();
		AdResourceServer$Dispatcher.init();
		AdShowActivity$Dispatcher.init();
		WebExportActivity$Dispatcher.init();
		DpModule$Dispatcher.init();
	}
}
