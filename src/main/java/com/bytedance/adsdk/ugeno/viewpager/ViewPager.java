package com.bytedance.adsdk.ugeno.viewpager;

import android.view.View;

/** The swiper's pager: holds the transformer type that restyles its pages. */
public class ViewPager {

    /** Restyles a page by its position: 0 in the centre, -1 one page left, 1 one page right. */
    public interface PageTransformer {
        void transformPage(View page, float position);
    }
}
