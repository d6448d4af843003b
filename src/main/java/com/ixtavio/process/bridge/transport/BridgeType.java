/*
 * Lists the two transports a bridge can use: a content provider or a service.
 */
package com.ixtavio.process.bridge.transport;

public enum BridgeType {

	CONTENT_PROVIDER,

	SERVICE
}
