/*
 * Read-only description of one bridge call: its context, target class name, extras, action, target
 * identify and numeric method id, each read back through a getter. The nested Builder gathers
 * these with chainable setters in any order. build copies the builder's current values into a new
 * request, so later setter calls do not change a request already built, though objects such as the
 * Bundle are shared rather than copied.
 */
package com.ixtavio.process.bridge.request;

import android.content.Context;
import android.os.Bundle;

import com.ixtavio.process.bridge.annotation.IBridgeTargetIdentify;

public class BridgeRequest {

	private Context context;

	private String className;

	private Bundle extras;

	private String action;

	private IBridgeTargetIdentify identify;

	private int methodId;

	public BridgeRequest(Context context, String className, Bundle extras, String action, IBridgeTargetIdentify identify, int methodId) {
		this.context = context;
		this.className = className;
		this.extras = extras;
		this.action = action;
		this.identify = identify;
		this.methodId = methodId;
	}

	public Context getContext() {
		return context;
	}

	public String getClassName() {
		return className;
	}

	public Bundle getExtras() {
		return extras;
	}

	public String getAction() {
		return action;
	}

	public IBridgeTargetIdentify getIdentify() {
		return identify;
	}

	public int getMethodId() {
		return methodId;
	}

	public static class Builder {

		private Context context;

		private String className;

		private Bundle extras;

		private String action;

		private IBridgeTargetIdentify identify;

		/**
		 * Left at 0 when setMethodId is never called; every other builder field defaults to null.
		 */
		private int methodId;

		public BridgeRequest.Builder setMethodId(int methodId) {
			this.methodId = methodId;
			return this;
		}

		public BridgeRequest.Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		public BridgeRequest.Builder setExtras(Bundle extras) {
			this.extras = extras;
			return this;
		}

		public BridgeRequest.Builder setIdentify(IBridgeTargetIdentify identify) {
			this.identify = identify;
			return this;
		}

		public BridgeRequest build() {
			return new BridgeRequest(this.context, this.className, this.extras, this.action, this.identify, this.methodId);
		}

		public BridgeRequest.Builder setClassName(String className) {
			this.className = className;
			return this;
		}

		public BridgeRequest.Builder setAction(String action) {
			this.action = action;
			return this;
		}
	}
}
