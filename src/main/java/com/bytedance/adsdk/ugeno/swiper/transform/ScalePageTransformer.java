/*
 * Shrinks and fades each ViewPager page by its offset from the current page, pivoting on the edge
 * nearer the center.
 */
package com.bytedance.adsdk.ugeno.swiper.transform;

import android.view.View;

import com.bytedance.adsdk.ugeno.viewpager.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    final float minScale = 0.8f;
    final float fadeFactor = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        //当view完全脱离屏幕时 position=±1
        float factor = position < 0 ? 1f + position * (1f - minScale) : 1f -  position * (1f - minScale);
        float alpha = position < 0 ? 1f + position * fadeFactor : 1f -  position * fadeFactor;

        // 以页面靠近中心的一侧为轴心进行缩放
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        // Vertical pivot is the page's middle.
        page.setPivotY(page.getHeight() / 2);
        page.setScaleX(factor);
        page.setScaleY(factor);
        page.setAlpha(Math.abs(alpha));
    }
}
