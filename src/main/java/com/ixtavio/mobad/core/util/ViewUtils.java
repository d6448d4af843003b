/*
 * Measures how exposed a view is for impression reporting: combined transparency, covered
 * percentage, and visible size against full size. Values are computed from the live view hierarchy
 * at call time, so results change with layout and scrolling.
 */
package com.ixtavio.mobad.core.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

/**
 * View 曝光相关信息: 透明度、遮挡比例、可见区域. view 为 null 时按不可见处理.
 */
public class ViewUtils {

    /**
     * 透明度百分比: 0 完全不透明, 100 完全透明(含父 View 的透明度).
     */
    public static int getTransparency(View view) {
        if (view == null) {
            return 100;
        }
        // Multiplies alpha up through every View parent; for example, a view at 0.5 inside a
        // parent at 0.8 gives 0.4, which returns 60.
        float alpha = view.getAlpha();
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            alpha *= ((View) parent).getAlpha();
            parent = parent.getParent();
        }
        return Math.round((1 - alpha) * 100);
    }

    /**
     * 遮挡比例百分比: 不可见部分占 View 面积的比例.
     */
    public static int getCoverRatio(View view) {
        if (view == null) {
            return 100;
        }
        // Computed as long so that large width times height cannot overflow int.
        long area = (long) view.getWidth() * view.getHeight();
        // An unlaid-out or zero-size view counts as fully covered.
        if (area <= 0) {
            return 100;
        }
        Rect visible = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(visible)) {
            return 100;
        }
        long visibleArea = (long) visible.width() * visible.height();
        // Example: for a 200x100 view with 200x50 visible, 100 - 10000*100/20000 gives 50. Integer
        // division rounds the visible share down, so cover rounds up, and the result is clamped to
        // 0..100.
        return (int) Math.max(0, Math.min(100, 100 - visibleArea * 100 / area));
    }

    /**
     * 曝光信息: "可见宽x可见高/宽x高".
     */
    public static String getExposureInfo(View view) {
        if (view == null) {
            return "0x0/0x0";
        }
        Rect visible = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(visible)) {
            // A hidden view reports a 0x0 visible size; for example, "0x0/200x100".
            visible.setEmpty();
        }
        return visible.width() + "x" + visible.height() + "/" + view.getWidth() + "x" + view.getHeight();
    }
}
