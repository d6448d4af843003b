/*
 * Reports whether the ad runtime is the quick engine by passing a fixed type string to a check
 * against "normal".
 */
package com.ixtavio.mobad.util;

import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;

public class MobadTypeUtils {
    public static boolean isQuickEngine() {
        return isNormalType("quickEngine");
    }

    private static boolean isNormalType(String type) {
        try {
            // TextUtils.equals compares by content and treats two nulls as equal; the catch
            // returns false.
            return TextUtils.equals("normal", type);
        } catch (Exception e) {
            Logger.warn("MobadTypeUtils", "checkMobadType() fail", e);
            return false;
        }
    }
}
