package com.ixtavio.process.bridge.server;

import com.ixtavio.cmn.an.log.Logger;

/**
 * Where the bridge reports a call it refused: logged, and handed to the listener the host sets.
 */
public final class ErrorReporter {

	public interface Listener {

		void onError(String targetClass, String className, int code, String msg);
	}

	private static final ErrorReporter INSTANCE = new ErrorReporter();

	private volatile Listener listener;

	public static ErrorReporter getInstance() {
		return INSTANCE;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void report(String targetClass, String className, int code, String msg) {
		Logger.warn("ErrorReporter", "target=", targetClass, " class=", className, " code=", code, " msg=", msg);
		Listener current = listener;
		if (current != null) {
			current.onError(targetClass, className, code, msg);
		}
	}
}
