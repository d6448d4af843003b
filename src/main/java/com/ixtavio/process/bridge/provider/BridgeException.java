package com.ixtavio.process.bridge.provider;

/**
 * A bridged call that did not reach its target or that the target answered with a non-zero code.
 */
public class BridgeException extends Exception {

	// no dispatcher registered for the target class
	public static final int CODE_NO_DISPATCHER = 102001;

	// the transport failed: bind refused, timed out, no answer
	public static final int CODE_TRANSPORT = 102004;

	private final int code;

	public BridgeException(int code, String msg) {
		super("[" + code + "] " + msg);
		this.code = code;
	}

	public BridgeException(int code, String msg, Throwable cause) {
		this(code, msg);
		initCause(cause);
	}

	public int getCode() {
		return code;
	}
}
