/*
 * Checks the page transform on a 300 x 400 view at several positions. Scale falls by 0.2 and alpha
 * by 0.5 per page of distance from the centre. Pages left of the centre pivot on their right edge,
 * and the others on their left edge.
 */
package com.bytedance.adsdk.ugeno.swiper.transform;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bytedance.adsdk.ugeno.viewpager.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScalePageTransformerTest {

    /**
     * Pivot Y stays at half the 400 px height for every position checked.
     */
    private static void assertPage(View page, float scale, float alpha, float pivotX) {
        assertEquals(scale, page.getScaleX(), 1e-4f);
        assertEquals(scale, page.getScaleY(), 1e-4f);
        assertEquals(alpha, page.getAlpha(), 1e-4f);
        assertEquals(pivotX, page.getPivotX(), 1e-4f);
        assertEquals(200f, page.getPivotY(), 1e-4f);
    }

    @Test
    public void pagesScaleAndFadeByTheirDistanceFromTheCentrePivotingOnTheNearSide() {
        ViewPager.PageTransformer transformer = new ScalePageTransformer();
        View page = new View(RuntimeEnvironment.getApplication());
        page.layout(0, 0, 300, 400);

        // One page to the left gives scale 0.8 and alpha 0.5, pivoting on the right edge at 300.
        transformer.transformPage(page, -1f);
        assertPage(page, 0.8f, 0.5f, 300f);
        // At the centre the page is full size and fully opaque.
        transformer.transformPage(page, 0f);
        assertPage(page, 1f, 1f, 0f);
        // On the right the values are the same as on the left, but the page pivots on its left
        // edge at 0.
        transformer.transformPage(page, 1f);
        assertPage(page, 0.8f, 0.5f, 0f);

        // half way from the centre to either side
        transformer.transformPage(page, -0.5f);
        assertPage(page, 0.9f, 0.75f, 300f);
        transformer.transformPage(page, 0.5f);
        assertPage(page, 0.9f, 0.75f, 0f);
        // past a whole page: smaller still
        transformer.transformPage(page, -1.5f);
        // The same per-page steps hold past one page: 1.5 pages gives 1 - 0.3 = 0.7 and 1 - 0.75 =
        // 0.25.
        assertPage(page, 0.7f, 0.25f, 300f);
    }
}
