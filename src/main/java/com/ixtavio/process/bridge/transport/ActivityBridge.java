package com.ixtavio.process.bridge.transport;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixtavio.process.bridge.provider.BridgeException;
import com.ixtavio.process.bridge.provider.BundleUtil;
import com.ixtavio.process.bridge.request.BridgeRequest;

/**
 * An activity target: starts the activity with the encoded call in its extras. The activity
 * answers through the listener binders it was handed, so the call answers code 0 once started.
 */
final class ActivityBridge extends TransportBridge {

	ActivityBridge(BridgeRequest request) {
		super(request);
	}

	@Override
	protected Bundle send(Bundle call) throws BridgeException {
		Context context = request.getContext();
		Intent intent = new Intent(request.getAction()).setClassName(context, request.getClassName()).putExtras(call);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			throw new BridgeException(BridgeException.CODE_TRANSPORT, "no activity " + request.getClassName(), e);
		}
		return BundleUtil.makeBundle(0, "");
	}
}
