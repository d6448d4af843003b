/*
 * Activity targets take their bridged call from the intent that starts or reaches them. onCreate
 * and onNewIntent both pass the intent to dispatch, which picks a dispatcher from a static map by
 * the class name encoded in the call. BridgeStartup.init is called before the first lookup.
 */
package com.ixtavio.process.bridge.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtavio.process.bridge.dispatch.IActivityDispatcher;
import com.ixtavio.process.bridge.provider.BridgeException;
import com.ixtavio.process.bridge.provider.BundleUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the activity targets: runs the call its intent carries through the dispatcher
 * registered for the target class, when first created and on each new intent.
 */
public class ProcessBridgeActivity extends Activity {

	/**
	 * Keyed by the class name carried in the call. A later register for the same name replaces the
	 * earlier dispatcher.
	 */
	private static final Map<String, IActivityDispatcher> DISPATCHERS = new ConcurrentHashMap<>();

	public static void register(String targetClass, IActivityDispatcher dispatcher) {
		DISPATCHERS.put(targetClass, dispatcher);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BridgeStartup.init();
		// With saved state present the activity is being recreated, so the call is not run a
		// second time; only a fresh start runs it.
		if (savedInstanceState == null) {
			dispatch(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest call, so later reads of it see this call.
		setIntent(intent);
		dispatch(intent);
	}

	private void dispatch(Intent intent) {
		Bundle call = intent.getExtras();
		String className = call == null ? null : BundleUtil.getClassName(call);
		IActivityDispatcher dispatcher = className == null ? null : DISPATCHERS.get(className);
		// A missing extras Bundle, a call without a class name and an unregistered name all end
		// here. The refusal is reported and the activity finishes, since nothing will act on the
		// call.
		if (dispatcher == null) {
			ErrorReporter.getInstance().report(getClass().getName(), className, BridgeException.CODE_NO_DISPATCHER, "no dispatcher");
			finish();
			return;
		}
		dispatcher.dispatch(this, call);
	}
}
