/*
 * Base class for each transport: call encodes the request fields and params, send delivers them,
 * and the answer is checked before it is returned. A null answer throws CODE_TRANSPORT, and a
 * non-zero code throws a BridgeException with that code and the answer's msg, so callers only get
 * code-0 answers back.
 */
package com.ixtavio.process.bridge.transport;

import android.os.Bundle;

import com.ixtavio.process.bridge.provider.BridgeException;
import com.ixtavio.process.bridge.provider.BundleUtil;
import com.ixtavio.process.bridge.request.Bridge;
import com.ixtavio.process.bridge.request.BridgeRequest;

/**
 * Encodes the request and params, sends them through the transport and turns a missing or
 * non-zero answer into a {@link BridgeException}.
 */
abstract class TransportBridge implements Bridge {

	protected final BridgeRequest request;

	TransportBridge(BridgeRequest request) {
		this.request = request;
	}

	@Override
	public Bundle call(Object... params) throws BridgeException {
		// encodeCall throws IllegalArgumentException for a param type it can't store, so such a
		// call fails here before anything is sent.
		Bundle call = BundleUtil.encodeCall(request.getExtras(), request.getClassName(), request.getIdentify(), request.getMethodId(), params);
		Bundle answer = send(call);
		if (answer == null) {
			throw new BridgeException(BridgeException.CODE_TRANSPORT, "no answer from " + request.getClassName());
		}
		int code = BundleUtil.getCode(answer);
		if (code != 0) {
			throw new BridgeException(code, BundleUtil.getMsg(answer));
		}
		return answer;
	}

	protected abstract Bundle send(Bundle call) throws BridgeException;
}
