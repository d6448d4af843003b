/*
 * Turns method calls that arrive through ProcessBridgeActivity for WebExportActivity into typed
 * calls on that activity. init registers one dispatcher instance under TARGET_CLASS, so it must
 * run before any call for that class can be routed here. dispatch picks the target method by its
 * numeric id, checks the argument count and each argument's type, wraps IBinder arguments as
 * listener or callback interfaces through Stub.asInterface, and then invokes the method.
 */
package com.ixtavio.process.bridge.dispatch;

import android.app.Activity;
import android.os.Bundle;
import android.os.IBinder;

import com.ixtavio.mobad.core.AdDataContext;
import com.ixtavio.mobad.core.WebExportActivity;
import com.ixtavio.mobad.core.AdCallbackBinder;
import com.ixtavio.mobad.core.AdListenerBinder;
import com.ixtavio.process.bridge.server.ProcessBridgeActivity;
import com.ixtavio.process.bridge.server.ErrorReporter;

public final class WebExportActivity$Dispatcher extends BaseActivityDispatcher implements IActivityDispatcher {

    /**
     * Key used by init for registration; the error report further down passes the same class name
     * as a literal, so both must change together.
     */
    public static final String TARGET_CLASS = "com.ixtavio.mobad.core.WebExportActivity";

    public static void init() {
        // A single shared instance serves every call registered under this name, which works
        // because dispatch keeps no per-call state.
        ProcessBridgeActivity.register(TARGET_CLASS, new WebExportActivity$Dispatcher());
    }

    // Routes a bridged call to the target activity; mismatched parameters are reported and close it.
    @Override
    protected void dispatch(Activity activity, String className, int methodId, Object[] params) {
        switch (methodId) {
            case 9:
                // Each slot may hold null or the expected type, so a four-element array whose
                // params[1] is a String fails this test, breaks out of the switch and is reported.
                if (4 == params.length && (params[0] == null || params[0] instanceof AdDataContext) && (params[1] == null || params[1] instanceof Bundle) && (params[2] == null || params[2] instanceof IBinder) && (params[3] == null || params[3] instanceof Long)) {
                    ((WebExportActivity)activity).bindListener((AdDataContext)params[0], (Bundle)params[1], AdListenerBinder.Stub.asInterface((IBinder)params[2]), ((Long)params[3]).longValue());
                    return;
                }
                break;
            // Ids 6, 7 and 8 accept the same argument shape, so only the id decides whether the
            // callback is set, added or removed.
            case 8:
                if (2 == params.length && (params[0] == null || params[0] instanceof AdDataContext) && (params[1] == null || params[1] instanceof IBinder)) {
                    ((WebExportActivity)activity).removeCallback((AdDataContext)params[0], AdCallbackBinder.Stub.asInterface((IBinder)params[1]));
                    return;
                }
                break;
            case 7:
                if (2 == params.length && (params[0] == null || params[0] instanceof AdDataContext) && (params[1] == null || params[1] instanceof IBinder)) {
                    ((WebExportActivity)activity).addCallback((AdDataContext)params[0], AdCallbackBinder.Stub.asInterface((IBinder)params[1]));
                    return;
                }
                break;
            case 6:
                if (2 == params.length && (params[0] == null || params[0] instanceof AdDataContext) && (params[1] == null || params[1] instanceof IBinder)) {
                    ((WebExportActivity)activity).setCallback((AdDataContext)params[0], AdCallbackBinder.Stub.asInterface((IBinder)params[1]));
                    return;
                }
                break;
            case 5:
                if (1 == params.length && (params[0] == null || params[0] instanceof AdDataContext)) {
                    ((WebExportActivity)activity).onContextDetached((AdDataContext)params[0]);
                    return;
                }
                break;
            case 4:
                if (1 == params.length && (params[0] == null || params[0] instanceof AdDataContext)) {
                    ((WebExportActivity)activity).onContextUpdated((AdDataContext)params[0]);
                    return;
                }
                break;
            case 3:
                if (1 == params.length && (params[0] == null || params[0] instanceof AdDataContext)) {
                    ((WebExportActivity)activity).onContextAttached((AdDataContext)params[0]);
                    return;
                }
                break;
            // Ids 1 and 2 also share one shape, a context plus a Bundle, and differ only in the
            // activity method they reach.
            case 2:
                if (2 == params.length && (params[0] == null || params[0] instanceof AdDataContext) && (params[1] == null || params[1] instanceof Bundle)) {
                    ((WebExportActivity)activity).onBundleUpdated((AdDataContext)params[0], (Bundle)params[1]);
                    return;
                }
                break;
            case 1:
                if (2 == params.length && (params[0] == null || params[0] instanceof AdDataContext) && (params[1] == null || params[1] instanceof Bundle)) {
                    ((WebExportActivity)activity).onBundleReceived((AdDataContext)params[0], (Bundle)params[1]);
                    return;
                }
                break;
            // An id outside 1 to 9 closes the activity without reporting, unlike a known id with
            // mismatched arguments.
            default:
                activity.finish();
                return;
        }
        // Reached only through a break, meaning the id was known but its argument count or types
        // did not match.
        ErrorReporter.getInstance().report("com.ixtavio.mobad.core.WebExportActivity", className, 102003, "received params not match");
        activity.finish();
    }
}
