/*
 * Answers questions about the kit app: it stamps the kit package name into a Bundle sent with
 * requests, and reads the kit's installed version code from the package manager.
 */
package com.heytap.msp.opos.sv.api.innerapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * MSP kit 工具: kit 应用的版本, 以及调用 kit 时随请求带上的参数.
 */
public final class KitUtils {

    public static final String KIT_PACKAGE = "com.heytap.htms";

    public static final String KEY_KIT_PACKAGE = "msp_kit_package";

    private KitUtils() {
    }

    public static void assembleBundle(Bundle bundle) {
        bundle.putString(KEY_KIT_PACKAGE, KIT_PACKAGE);
    }

    /**
     * kit 未安装时为 0
     */
    public static int getKitVersion(Context context) {
        try {
            // The long version code is cast to int, so only values that fit in an int come back
            // intact; 1004000 reads as 1004000.
            return (int) context.getPackageManager().getPackageInfo(KIT_PACKAGE, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
