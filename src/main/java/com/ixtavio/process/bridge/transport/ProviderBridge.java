/*
 * Sends an encoded call to this app's BridgeProvider through ContentResolver.call and turns the
 * resolver's refusal into a transport error. A null answer is passed on for TransportBridge to
 * reject.
 */
package com.ixtavio.process.bridge.transport;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ixtavio.process.bridge.provider.BridgeException;
import com.ixtavio.process.bridge.provider.BridgeProvider;
import com.ixtavio.process.bridge.request.BridgeRequest;

/**
 * CONTENT_PROVIDER: the call goes to {@link BridgeProvider#call} through the ContentResolver.
 */
final class ProviderBridge extends TransportBridge {

	ProviderBridge(BridgeRequest request) {
		super(request);
	}

	@Override
	protected Bundle send(Bundle call) throws BridgeException {
		Context context = request.getContext();
		Uri uri = Uri.parse("content://" + context.getPackageName() + BridgeProvider.AUTHORITY_SUFFIX);
		try {
			// The action, or "call" when it is null, is the method name and the target class is
			// the arg; BridgeProvider.call uses only the extras.
			return context.getContentResolver().call(uri, request.getAction() == null ? "call" : request.getAction(), request.getClassName(), call);
		} catch (IllegalArgumentException | SecurityException e) {
			throw new BridgeException(BridgeException.CODE_TRANSPORT, "provider refused " + uri, e);
		}
	}
}
