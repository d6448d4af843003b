/*
 * Builds a Bridge from a BridgeRequest; implementations decide how.
 */
package com.ixtavio.process.bridge.request;

public interface BridgeFactory {

	Bridge create(BridgeRequest request);
}
