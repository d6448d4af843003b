// Stand-in for the ad service's AdServer, the bridge target of AdServer$Dispatcher: keeps its status
// and each position's state, answers loads from the request and keeps the reports it is sent.
package com.ixtavio.mobad.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.process.bridge.annotation.IBridgeTargetFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_INITED = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_RELEASED = 3;

    public static final int POS_PREPARED = 1;
    public static final int POS_STARTED = 2;
    public static final int POS_PAUSED = 3;

    public static final int ERROR_NOT_INITED = 1;
    public static final int ERROR_BAD_REQUEST = 2;

    private static AdServer instance;

    public static final IBridgeTargetFactory FACTORY = (context, identify) -> {
        synchronized (AdServer.class) {
            if (instance == null) {
                instance = new AdServer();
            }
            return instance;
        }
    };

    private boolean inited;
    private boolean released;
    private String appId;
    private final Map<String, Integer> positions = new HashMap<>();
    private final List<String> reports = new ArrayList<>();

    public synchronized int getStatus() {
        if (released) {
            return STATUS_RELEASED;
        }
        if (!inited) {
            return STATUS_IDLE;
        }
        return positions.containsValue(POS_STARTED) ? STATUS_RUNNING : STATUS_INITED;
    }

    public synchronized void init(int sdkType, IBinder token, String appId, String appKey, AppExtraInfo appInfo, int width, int height, InitListener listener) {
        int code = appId == null || appId.isEmpty() ? ERROR_BAD_REQUEST : 0;
        if (code == 0) {
            this.appId = appId;
            inited = true;
            released = false;
        }
        try {
            if (listener != null) {
                listener.onInitResult(code, code == 0 ? "inited " + appId : "appId is empty");
            }
        } catch (RemoteException e) {
            Logger.warn("AdServer", "init listener gone", e);
        }
    }

    public synchronized void prepare(String posId) {
        positions.put(posId, POS_PREPARED);
    }

    public synchronized void start(String posId, String requestId) {
        positions.put(posId, POS_STARTED);
    }

    public synchronized void pause(String posId, String requestId) {
        if (positions.containsKey(posId)) {
            positions.put(posId, POS_PAUSED);
        }
    }

    public synchronized void resume(String posId, String requestId) {
        if (positions.containsKey(posId)) {
            positions.put(posId, POS_STARTED);
        }
    }

    public synchronized void destroy(String posId) {
        positions.remove(posId);
    }

    public synchronized void release() {
        positions.clear();
        inited = false;
        released = true;
    }

    public void loadAd(AdRequest request, AdRequestListener listener) {
        int code = check(request);
        try {
            if (code == 0) {
                listener.onAdLoaded(request.getPosId(), buildAd(request));
            } else {
                listener.onAdFailed(request == null ? null : request.getPosId(), code, message(code));
            }
        } catch (RemoteException e) {
            Logger.warn("AdServer", "load listener gone", e);
        }
    }

    public void loadAdWithCallback(AdRequest request, AdRequestCallback callback) {
        int code = check(request);
        try {
            if (code == 0) {
                callback.onSuccess(buildAd(request));
            } else {
                callback.onFailure(code, message(code));
            }
        } catch (RemoteException e) {
            Logger.warn("AdServer", "load callback gone", e);
        }
    }

    public void loadAdWithObserver(AdRequest request, AdRequestObserver observer) {
        int code = check(request);
        String posId = request == null ? null : request.getPosId();
        try {
            observer.onLoadStart(posId);
            observer.onLoadEnd(posId, code, code == 0 ? buildAd(request) : null);
        } catch (RemoteException e) {
            Logger.warn("AdServer", "load observer gone", e);
        }
    }

    public void reportState(String posId, int state, String requestId, int reason, AppExtraInfo appInfo) {
        record("state", posId, state, requestId, reason, app(appInfo));
    }

    public void reportStateWithExtras(String posId, int state, String requestId, int reason, int count, Bundle extras, AppExtraInfo appInfo) {
        record("stateExtras", posId, state, requestId, reason, count, extras == null ? null : new ArrayList<>(extras.keySet()), app(appInfo));
    }

    public void reportError(String posId, int code, String requestId, int subCode, String msg, int retry, AppExtraInfo appInfo) {
        record("error", posId, code, requestId, subCode, msg, retry, app(appInfo));
    }

    public void reportFlags(String posId, int type, String requestId, boolean on, int[] flags, AppExtraInfo appInfo) {
        record("flags", posId, type, requestId, on, Arrays.toString(flags), app(appInfo));
    }

    public void reportClick(String posId, int type, String requestId, AdClickData click, AppExtraInfo appInfo) {
        record("click", posId, type, requestId, click == null ? null : click.getX() + "x" + click.getY(), app(appInfo));
    }

    public void reportExpose(String posId, int type, String requestId, AdExposeData expose, AppExtraInfo appInfo) {
        record("expose", posId, type, requestId, expose == null ? null : expose.getVisiblePercent() + "%/" + expose.getDurationMillis() + "ms", app(appInfo));
    }

    public void reportResult(String posId, int type, String requestId, int code, boolean success, AppExtraInfo appInfo) {
        record("result", posId, type, requestId, code, success, app(appInfo));
    }

    public void reportTimed(String posId, String requestId, boolean success, int[] costs, AppExtraInfo appInfo, long timeMillis) {
        record("timed", posId, requestId, success, Arrays.toString(costs), app(appInfo), timeMillis);
    }

    public synchronized List<String> getReports() {
        return new ArrayList<>(reports);
    }

    private synchronized int check(AdRequest request) {
        if (!inited) {
            return ERROR_NOT_INITED;
        }
        return request == null || request.getPosId() == null || request.getAdCount() <= 0 ? ERROR_BAD_REQUEST : 0;
    }

    private static String message(int code) {
        return code == ERROR_NOT_INITED ? "not inited" : "bad request";
    }

    private Bundle buildAd(AdRequest request) {
        Bundle ad = new Bundle();
        ad.putString("appId", appId);
        ad.putString("posId", request.getPosId());
        String[] adIds = new String[request.getAdCount()];
        for (int i = 0; i < adIds.length; i++) {
            adIds[i] = request.getPosId() + "#" + (i + 1);
        }
        ad.putStringArray("adIds", adIds);
        return ad;
    }

    private static String app(AppExtraInfo appInfo) {
        return appInfo == null ? null : appInfo.getPackageName() + ":" + appInfo.getVersionCode();
    }

    private synchronized void record(Object... fields) {
        String report = Arrays.toString(fields);
        reports.add(report);
        Logger.info("AdServer", "report ", report);
    }
}
