/*
 * Builds the report fields for Tencent ads: an error string and the exposure state of an ad view.
 */
package com.ixtavio.mobad.gdt;

import android.view.View;

import com.ixtavio.mobad.core.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 腾讯广告上报字段工具.
 */
public class GdtUtils {

    /**
     * 错误信息上报字段.
     */
    public static String formatError(int code, String msg) {
        // Example: code 12 with msg "x" gives "gdt_12_x"; a null msg becomes "null".
        return "gdt_" + code + "_" + msg;
    }

    /**
     * 广告 View 的透明度与遮挡比例上报字段.
     */
    public static Map<String, String> getViewInfo(View view) {
        Map<String, String> info = new HashMap<>();
        // Example: a view at alpha 0.8 that is fully visible gives "transparency-20;coverRatio-0".
        info.put("cTransport", "transparency-" + ViewUtils.getTransparency(view) + ";coverRatio-" + ViewUtils.getCoverRatio(view));
        return info;
    }
}
