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

    private static void assertPage(View page, float scale, float alpha, float pivotX) {
        assertEquals(scale, page.getScaleX(), 1e-4f);
        assertEquals(scale, page.getScaleY(), 1e-4f);
        assertEquals(alpha, page.getAlpha(), 1e-4f);
        assertEquals(pivotX, page.getPivotX(), 1e-4f);
        assertEquals(200f, page.getPivotY(), 1e-4f);
    }

    @Test
    public void pagesScaleAndFadeByTheirDistanceFromTheCentrePivotingOnTheNearSide() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        View[] pages = new View[3];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new View(RuntimeEnvironment.getApplication());
            pager.addView(pages[i]);
        }
        pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 300, 400);
        pager.setPageTransformer(new ScalePageTransformer());

        pager.setCurrentItem(1);
        assertPage(pages[0], 0.8f, 0.5f, 300f);
        assertPage(pages[1], 1f, 1f, 0f);
        assertPage(pages[2], 0.8f, 0.5f, 0f);

        // half way from the middle page to the last
        pager.scrollBy(150, 0);
        assertPage(pages[1], 0.9f, 0.75f, 300f);
        assertPage(pages[2], 0.9f, 0.75f, 0f);
        assertPage(pages[0], 0.7f, 0.25f, 300f);

        // a page past the last is no page: the pager stays on the last
        pager.setCurrentItem(5);
        assertEquals(2, pager.getCurrentItem());
        assertPage(pages[2], 1f, 1f, 0f);
    }
}
