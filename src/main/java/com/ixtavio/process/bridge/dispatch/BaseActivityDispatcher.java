/*
 * Splits an activity-bound call Bundle into class name, method id and params and hands them to the
 * subclass's three-argument dispatch.
 */
package com.ixtavio.process.bridge.dispatch;

import android.app.Activity;
import android.os.Bundle;

import com.ixtavio.process.bridge.provider.BundleUtil;

public abstract class BaseActivityDispatcher implements IActivityDispatcher {

	@Override
	public void dispatch(Activity activity, Bundle call) {
		// The class name is read first because getClassName sets this library's class loader on
		// the Bundle, which getParams needs to unparcel Parcelable params.
		String className = BundleUtil.getClassName(call);
		dispatch(activity, className, BundleUtil.getMethodId(call), BundleUtil.getParams(call));
	}

	protected abstract void dispatch(Activity activity, String className, int methodId, Object[] params);
}
