package com.ixtavio.process.bridge.dispatch;

import android.app.Activity;
import android.os.Bundle;

/**
 * Runs an encoded call (see {@link com.ixtavio.process.bridge.provider.BundleUtil}) on the target activity.
 */
public interface IActivityDispatcher {

	void dispatch(Activity activity, Bundle call);
}
