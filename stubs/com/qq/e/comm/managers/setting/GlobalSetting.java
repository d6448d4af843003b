// Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.comm.managers.setting.GlobalSetting: keeps the
// settings it is given so that they can be read back.
package com.qq.e.comm.managers.setting;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GlobalSetting {
    private static final Map<String, Boolean> CONV_OPTIMIZE_INFO = new HashMap<>();
    private static final Map<String, Boolean> AGREE_READ_PRIVACY_INFO = new HashMap<>();
    private static final Map<String, String> EXTRA_USER_DATA = new HashMap<>();
    private static volatile boolean enableCollectAppInstallStatus;

    /**
     * Here settings are only merged into static maps for reading back and change no ad behaviour,
     * whereas the GDT SDK applies them to its requests.
     */
    public static synchronized void setConvOptimizeInfo(Map<String, Boolean> info) {
        CONV_OPTIMIZE_INFO.putAll(info);
    }

    public static synchronized void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
        AGREE_READ_PRIVACY_INFO.putAll(info);
    }

    public static synchronized void setExtraUserData(Map<String, String> data) {
        EXTRA_USER_DATA.putAll(data);
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        enableCollectAppInstallStatus = enable;
    }

    public static synchronized Map<String, Boolean> getConvOptimizeInfo() {
        return Collections.unmodifiableMap(new HashMap<>(CONV_OPTIMIZE_INFO));
    }

    public static synchronized Map<String, Boolean> getAgreeReadPrivacyInfo() {
        return Collections.unmodifiableMap(new HashMap<>(AGREE_READ_PRIVACY_INFO));
    }

    public static synchronized Map<String, String> getExtraUserData() {
        return Collections.unmodifiableMap(new HashMap<>(EXTRA_USER_DATA));
    }

    public static boolean isEnableCollectAppInstallStatus() {
        return enableCollectAppInstallStatus;
    }
}
