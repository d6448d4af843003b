package com.bytedance.adsdk.ugeno.viewpager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages side by side, one page wide each; dragging moves between them and a transformer restyles each
 * page by its position as the pager scrolls.
 */
public class ViewPager extends ViewGroup {

    /** Restyles a page by its position: 0 in the centre, -1 one page left, 1 one page right. */
    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private PageTransformer pageTransformer;
    private float lastX;

    public ViewPager(Context context) {
        super(context);
    }

    public void setPageTransformer(PageTransformer pageTransformer) {
        this.pageTransformer = pageTransformer;
        transformPages();
    }

    public void setCurrentItem(int item) {
        scrollTo(item * getWidth(), 0);
    }

    public int getCurrentItem() {
        return getWidth() > 0 ? Math.round(getScrollX() / (float) getWidth()) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * (r - l), 0, (i + 1) * (r - l), b - t);
        }
        transformPages();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * getWidth())), 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        transformPages();
    }

    private void transformPages() {
        if (pageTransformer == null || getWidth() == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            pageTransformer.transformPage(page, (page.getLeft() - getScrollX()) / (float) getWidth());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getX() != lastX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scrollBy((int) (lastX - event.getX()), 0);
                // fall through
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setCurrentItem(getCurrentItem());
                break;
        }
        return true;
    }
}
