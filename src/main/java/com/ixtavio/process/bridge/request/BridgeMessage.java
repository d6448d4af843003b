/*
 * Holds the context, target class name, extras, action and a parameter map for one bridge message,
 * assembled through the nested Builder. build passes the builder's current values straight to the
 * constructor. The object has no getters, and only params is visible to the rest of the package.
 */
package com.ixtavio.process.bridge.request;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public class BridgeMessage {

	private Context context;

	private String className;

	private Bundle extras;

	private String action;

	Map<String, Object> params;

	public BridgeMessage(Context context, String className, Bundle extras, String action, Map<String, Object> params) {
		this.context = context;
		this.className = className;
		this.extras = extras;
		this.action = action;
		this.params = params;
	}

	public static class Builder {

		private Context context = null;

		/**
		 * Unset className and action stay empty strings, while context, extras and params stay
		 * null.
		 */
		private String className = "";

		private String action = "";

		private Bundle extras = null;

		private Map<String, Object> params = null;

		public BridgeMessage.Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		public BridgeMessage.Builder setExtras(Bundle extras) {
			this.extras = extras;
			return this;
		}

		public BridgeMessage.Builder setClassName(String className) {
			this.className = className;
			return this;
		}

		public BridgeMessage.Builder setParams(Map<String, Object> params) {
			this.params = params;
			return this;
		}

		public BridgeMessage build() {
			return new BridgeMessage(this.context, this.className, this.extras, this.action, this.params);
		}

		public BridgeMessage.Builder setAction(String action) {
			this.action = action;
			return this;
		}
	}
}
