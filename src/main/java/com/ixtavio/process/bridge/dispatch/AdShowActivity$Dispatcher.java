/*
 * Routes bridged calls to an AdShowActivity. init registers the dispatcher with
 * ProcessBridgeActivity instead of DispatcherRegistry. dispatch overrides BaseActivityDispatcher's
 * hook: it casts the given Activity and calls showAd for id 1 or refreshAd for id 2. Nothing is
 * returned, so a shape mismatch is reported with 102003 and the activity is finished, while an
 * unknown id finishes the activity without a report.
 */
package com.ixtavio.process.bridge.dispatch;

import android.app.Activity;
import android.os.IBinder;

import com.ixtavio.mobad.core.AdShowActivity;
import com.ixtavio.mobad.core.AdShowListener;
import com.ixtavio.mobad.core.AdStateListener;
import com.ixtavio.mobad.core.AppExtraInfo;
import com.ixtavio.process.bridge.server.ProcessBridgeActivity;
import com.ixtavio.process.bridge.server.ErrorReporter;

public final class AdShowActivity$Dispatcher extends BaseActivityDispatcher implements IActivityDispatcher {

	public static final String TARGET_CLASS = "com.ixtavio.mobad.core.AdShowActivity";

	public static void init() {
		ProcessBridgeActivity.register("com.ixtavio.mobad.core.AdShowActivity", new AdShowActivity$Dispatcher());
	}

	@Override
	protected void dispatch(Activity activity, String className, int methodId, Object[] params) {
		switch (methodId) {
			case 1:
				// Seven slots: two Strings, an Integer, a Boolean, an AppExtraInfo, then binders
				// for the show and state listeners; ids 1 and 2 check exactly the same shape.
				if (7 == params.length && (params[0] == null || params[0] instanceof String) && (params[1] == null || params[1] instanceof String) && (params[2] == null || params[2] instanceof Integer) && (params[3] == null || params[3] instanceof Boolean) && (params[4] == null || params[4] instanceof AppExtraInfo) && (params[5] == null || params[5] instanceof IBinder) && (params[6] == null || params[6] instanceof IBinder)) {
					((AdShowActivity) activity).showAd((String) params[0], (String) params[1], (Integer) params[2], (Boolean) params[3], (AppExtraInfo) params[4], AdShowListener.Stub.asInterface((IBinder) params[5]), AdStateListener.Stub.asInterface((IBinder) params[6]));
				} else {
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdShowActivity", className, 102003, "received params not match");
					// There is no reply Bundle to carry the error, so a mismatch ends the
					// activity.
					activity.finish();
				}
				break;
			case 2:
				if (7 == params.length && (params[0] == null || params[0] instanceof String) && (params[1] == null || params[1] instanceof String) && (params[2] == null || params[2] instanceof Integer) && (params[3] == null || params[3] instanceof Boolean) && (params[4] == null || params[4] instanceof AppExtraInfo) && (params[5] == null || params[5] instanceof IBinder) && (params[6] == null || params[6] instanceof IBinder)) {
					((AdShowActivity) activity).refreshAd((String) params[0], (String) params[1], (Integer) params[2], (Boolean) params[3], (AppExtraInfo) params[4], AdShowListener.Stub.asInterface((IBinder) params[5]), AdStateListener.Stub.asInterface((IBinder) params[6]));
				} else {
					ErrorReporter.getInstance().report("com.ixtavio.mobad.core.AdShowActivity", className, 102003, "received params not match");
					activity.finish();
				}
				break;
			default:
				// Unknown ids close the activity without an error report.
				activity.finish();
		}
	}
}
