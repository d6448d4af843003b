/*
 * Reads the screen width in pixels and converts pixels to density-independent pixels.
 */
package com.ixtavio.cmn.an.device.screen;

import android.content.Context;

/**
 * 屏幕尺寸工具.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int pxToDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the value: 301 px at density 2.0 gives 150.5 + 0.5,
        // which is 151.
        return (int) (px / density + 0.5f);
    }
}
