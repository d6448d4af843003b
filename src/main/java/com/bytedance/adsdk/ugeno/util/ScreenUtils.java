/*
 * Reads a context's display metrics: the screen height in pixels, and dp converted to pixels by
 * the density, so 10 dp at density 2.0 gives 20 px.
 */
package com.bytedance.adsdk.ugeno.util;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
