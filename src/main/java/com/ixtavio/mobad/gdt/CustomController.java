/*
 * Pushes the app's privacy choices into the GDT SDK's GlobalSetting. update takes the reporter's
 * PrivacyInfo and turns it into an immutable ControllerInfo snapshot. It compares that snapshot
 * with the last one pushed, which is held in the static currentInfo, and calls refreshInfo only
 * when something differs, so repeated calls with the same choices cost one comparison. reset
 * clears the stored snapshot, so the next update pushes again even if nothing changed.
 */
package com.ixtavio.mobad.gdt;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.PrivacyInfo;
import com.ixtavio.mobad.ad.report.AdListener;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 腾讯广告自定义控制器
 */
public class CustomController {
    /**
     * Holds the snapshot last sent to GlobalSetting; null means nothing has been sent since start
     * or since reset.
     */
    private static AtomicReference<ControllerInfo> currentInfo = new AtomicReference<>(null);
    /**
     * 数据
     */
    static class ControllerInfo {
        private final double latitude;
        private final double longitude;
        private final boolean wifiEnabled;
        private final boolean androidIdEnabled;
        private final boolean appInstallEnabled;

        public ControllerInfo() {
            this(null);
        }

        /**
         * A null PrivacyInfo, which the no-arg constructor also passes, gives the most restrictive
         * snapshot: every flag false and coordinates 0.
         */
        public ControllerInfo(PrivacyInfo privacyInfo) {
            // 数据赋值
             if(privacyInfo == null) {
                 this.wifiEnabled = false;
                 this.androidIdEnabled = false;
                 this.appInstallEnabled = false;
                 this.latitude = 0;
                 this.longitude = 0;
             } else {
                 // A missing location is stored as 0, which hasLocation later reads as no
                 // location.
                 this.latitude = privacyInfo.getLocation() == null ? 0 : privacyInfo.getLocation().getLatitude();
                 this.longitude =  privacyInfo.getLocation() == null ? 0 : privacyInfo.getLocation().getLongitude();
                 this.wifiEnabled = privacyInfo.isCanUseWifiState();
                 this.androidIdEnabled = privacyInfo.isCanUseAndroidId();
                 this.appInstallEnabled = privacyInfo.alist();
             }
        }

        /**
         * Compares field by field with exact double equality, so any coordinate change counts,
         * even a tiny one.
         */
        private boolean isChanged(double latitude, double longitude, boolean wifiEnabled
                , boolean appInstallEnabled, boolean androidIdEnabled) {
            return latitude != this.latitude|| longitude != this.longitude || wifiEnabled != this.wifiEnabled
                    || appInstallEnabled != this.appInstallEnabled || androidIdEnabled != this.androidIdEnabled;
        }

        /**
         * 是否有位置信息
         */
        public boolean hasLocation() {
            // Only the exact pair (0, 0) means no location; lat 0 with lon 116.4 still counts as a
            // location.
            return latitude != 0 || longitude != 0;
        }
        public boolean isChangedFrom(ControllerInfo info) {
            // With no previous snapshot there is nothing to match, so the answer is changed and
            // the first update always pushes.
            if(info == null) return true;
            return isChanged(info.latitude, info.longitude, info.wifiEnabled
                    , info.appInstallEnabled, info.androidIdEnabled);
        }

        public String toString() {
            return "Info{" +
                    "lat=" + latitude +
                    ", lon=" + longitude +
                    ", wifiStatus=" + wifiEnabled +
                    ", appInstallStatus=" + appInstallEnabled +
                    ", androidIdStatus=" + androidIdEnabled +
                    '}';
        }
    }

    /**
     * Lets the next update push its settings even when they match the ones pushed before.
     */
    public static void reset() {
        currentInfo.set(null);
    }

    public static final void update(AdListener reporter) {
        ControllerInfo newInfo = new ControllerInfo(reporter.getPrivacyInfo());
        ControllerInfo oldInfo = currentInfo.get();
        // A snapshot equal to the stored one is thrown away and GlobalSetting is not called.
        if(newInfo.isChangedFrom(oldInfo)) {
            // compareAndSet checks the reference read above. If another thread stored a snapshot
            // in between, this call only logs and the other thread's push stands.
            if(currentInfo.compareAndSet(oldInfo, newInfo)) {
                refreshInfo(newInfo);
            } else {
                Logger.info("CustomController", "compare fail:" + oldInfo + "," + newInfo);
            }
        }
    }

    private static final void refreshInfo(ControllerInfo info) {
        Logger.info("CustomController", "refresh Info:" + info);
        Map<String, Boolean> collectMap = new HashMap<>();
        // device_id is always false, whatever PrivacyInfo says.
        collectMap.put("device_id", false);
        collectMap.put("android_id", info.androidIdEnabled);
        fillLocationInfo(collectMap, info);
        fillNetworkInfo(collectMap, info.wifiEnabled);
        GlobalSetting.setAgreeReadPrivacyInfo(collectMap);
        // Runs after the privacy map is sent, using the snapshot's app-install flag.
        GlobalSetting.setEnableCollectAppInstallStatus(info.appInstallEnabled);
    }

    private static void fillLocationInfo(Map<String, Boolean> collectMap, ControllerInfo info) {
        // cell_id is always false. Coordinates are sent as extra user data only when there is a
        // location; otherwise setExtraUserData is not called at all.
        collectMap.put("cell_id", false);
        if(info.hasLocation()) {
            Map<String, String> appInfoMap = new HashMap<>();
            // String concatenation gives the plain double text, so 39.9 is sent as "39.9".
            appInfoMap.put("lat", info.latitude + "");
            appInfoMap.put("lng", info.longitude + "");
            GlobalSetting.setExtraUserData(appInfoMap);
        }
    }

    private static void fillNetworkInfo(Map<String, Boolean> collectMap, boolean wifiStatus) {
        // The wifi flag controls all three network keys together: false turns off mac_address,
        // ssid and bssid as one group.
        collectMap.put("mac_address", wifiStatus);
        collectMap.put("ssid", wifiStatus);
        collectMap.put("bssid", wifiStatus);
    }
}
