// Stand-in for the ad service's AdShowActivity, the activity target of AdShowActivity$Dispatcher:
// holds the ad it is told to show and tells its listeners.
package com.ixtavio.mobad.core;

import android.os.RemoteException;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.process.bridge.server.ProcessBridgeActivity;

public class AdShowActivity extends ProcessBridgeActivity {

    public static final int STATE_SHOWN = 1;
    public static final int STATE_REFRESHED = 2;
    public static final int ERROR_NOT_SHOWN = 1;

    private String posId;
    private String requestId;
    private Integer showType;
    private Boolean fullScreen;
    private AppExtraInfo appInfo;

    public void showAd(String posId, String requestId, Integer showType, Boolean fullScreen, AppExtraInfo appInfo, AdShowListener showListener, AdStateListener stateListener) {
        hold(posId, requestId, showType, fullScreen, appInfo);
        tell(showListener, stateListener, STATE_SHOWN);
    }

    public void refreshAd(String posId, String requestId, Integer showType, Boolean fullScreen, AppExtraInfo appInfo, AdShowListener showListener, AdStateListener stateListener) {
        if (this.posId == null || !this.posId.equals(posId)) {
            try {
                if (showListener != null) {
                    showListener.onAdShowFailed(posId, ERROR_NOT_SHOWN, "no ad shown for " + posId);
                }
            } catch (RemoteException e) {
                Logger.warn("AdShowActivity", "show listener gone", e);
            }
            return;
        }
        hold(posId, requestId, showType, fullScreen, appInfo);
        tell(showListener, stateListener, STATE_REFRESHED);
    }

    private void hold(String posId, String requestId, Integer showType, Boolean fullScreen, AppExtraInfo appInfo) {
        this.posId = posId;
        this.requestId = requestId;
        this.showType = showType;
        this.fullScreen = fullScreen;
        this.appInfo = appInfo;
        Logger.info("AdShowActivity", "show ", posId, " request=", requestId, " type=", showType, " fullScreen=", fullScreen);
    }

    private void tell(AdShowListener showListener, AdStateListener stateListener, int state) {
        try {
            if (showListener != null) {
                showListener.onAdShow(posId, requestId);
            }
            if (stateListener != null) {
                stateListener.onStateChanged(posId, state);
            }
        } catch (RemoteException e) {
            Logger.warn("AdShowActivity", "listener gone", e);
        }
    }
}
