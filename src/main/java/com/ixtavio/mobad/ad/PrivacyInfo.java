/*
 * Immutable holder for the privacy grants: an optional location and three yes/no permissions that
 * are fixed at construction.
 */
package com.ixtavio.mobad.ad;

import android.location.Location;

/**
 * 隐私授权信息: 位置、WiFi 状态、Android ID、应用列表.
 */
public class PrivacyInfo {
    private final Location location;
    private final boolean canUseWifiState;
    private final boolean canUseAndroidId;
    private final boolean canUseAppList;

    public PrivacyInfo(Location location, boolean canUseWifiState, boolean canUseAndroidId, boolean canUseAppList) {
        this.location = location;
        this.canUseWifiState = canUseWifiState;
        this.canUseAndroidId = canUseAndroidId;
        this.canUseAppList = canUseAppList;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isCanUseWifiState() {
        return canUseWifiState;
    }

    public boolean isCanUseAndroidId() {
        return canUseAndroidId;
    }

    /**
     * Returns the app-list grant passed as the constructor's last argument.
     */
    public boolean alist() {
        return canUseAppList;
    }
}
