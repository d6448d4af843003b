// Stand-in for the ad service's WebExportActivity, the activity target of WebExportActivity$Dispatcher:
// holds the page contexts, their data and callbacks, and tells the callbacks of each change.
package com.ixtavio.mobad.core;

import android.os.Bundle;
import android.os.RemoteException;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.process.bridge.server.ProcessBridgeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebExportActivity extends ProcessBridgeActivity {

    private final Map<String, AdDataContext> contexts = new HashMap<>();
    private final Map<String, Bundle> data = new HashMap<>();
    private final List<AdCallbackBinder> callbacks = new ArrayList<>();

    public void onBundleReceived(AdDataContext context, Bundle bundle) {
        data.put(id(context), bundle == null ? new Bundle() : new Bundle(bundle));
        emit(context, "bundleReceived", data.get(id(context)));
    }

    public void onBundleUpdated(AdDataContext context, Bundle bundle) {
        Bundle held = data.get(id(context));
        if (held == null) {
            held = new Bundle();
            data.put(id(context), held);
        }
        if (bundle != null) {
            held.putAll(bundle);
        }
        emit(context, "bundleUpdated", held);
    }

    public void onContextAttached(AdDataContext context) {
        contexts.put(id(context), context);
        emit(context, "contextAttached", null);
    }

    public void onContextUpdated(AdDataContext context) {
        contexts.put(id(context), context);
        emit(context, "contextUpdated", null);
    }

    public void onContextDetached(AdDataContext context) {
        contexts.remove(id(context));
        data.remove(id(context));
        emit(context, "contextDetached", null);
    }

    public void setCallback(AdDataContext context, AdCallbackBinder callback) {
        callbacks.clear();
        addCallback(context, callback);
    }

    public void addCallback(AdDataContext context, AdCallbackBinder callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(AdDataContext context, AdCallbackBinder callback) {
        if (callback != null) {
            callbacks.removeIf(held -> held.asBinder() == callback.asBinder());
        }
    }

    public void bindListener(AdDataContext context, Bundle config, AdListenerBinder listener, long timeoutMillis) {
        try {
            if (listener != null) {
                listener.onBound(id(context), config, timeoutMillis);
            }
        } catch (RemoteException e) {
            Logger.warn("WebExportActivity", "listener gone", e);
        }
    }

    private static String id(AdDataContext context) {
        return context == null ? null : context.getContextId();
    }

    private void emit(AdDataContext context, String event, Bundle bundle) {
        for (AdCallbackBinder callback : new ArrayList<>(callbacks)) {
            try {
                callback.onEvent(id(context), event, bundle);
            } catch (RemoteException e) {
                Logger.warn("WebExportActivity", "callback gone", e);
            }
        }
    }
}
