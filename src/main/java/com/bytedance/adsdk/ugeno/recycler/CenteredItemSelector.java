/*
 * Selects one list item as the current one, by visibility and by distance to a horizontal
 * reference line, and tells items when they gain or lose that role through onVisible and onHidden.
 * selectPosition scans the holders between the layout manager's kk() and kg() positions and keeps
 * those whose view is at least visibilityPercent visible. In eager mode the first such holder wins
 * at once; otherwise the candidate whose center is nearest the line wins. The chosen item is kept
 * in current, which refresh later rechecks.
 */
package com.bytedance.adsdk.ugeno.recycler;

import android.graphics.Rect;
import android.view.View;

import com.bytedance.adsdk.ugeno.util.ScreenUtils;
import com.bytedance.sdk.component.widget.recycler.LinearLayoutManager;
import com.bytedance.sdk.component.widget.recycler.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;

public class CenteredItemSelector {

    /**
     * mode is compared against these static values; eagerMode keeps its default of 0, so the two
     * differ unless either is reassigned.
     */
    public static int centeredMode = 1;
    public static int eagerMode;
    /**
     * Last selected item, shared by selectPosition and refresh; it receives onHidden when replaced
     * or when it scrolls out of view.
     */
    private ItemAdapter.Selectable current;
    /**
     * Minimum percentage of an item's measured height that must be visible for it to be a
     * candidate.
     */
    private int visibilityPercent = 60;
    private int mode = centeredMode;

    private int getVisiblePercent(View view) {
        Rect visibleRect = new Rect();
        // visibleRect 会在屏幕滚动时随着view超出屏幕而变化
        if (view.getLocalVisibleRect(visibleRect) && view.getMeasuredHeight() > 0) {
            // Integer division truncates: a 200px view with 120px visible gives 120 * 100 / 200 =
            // 60, which just meets the default threshold.
            return visibleRect.height() * 100 / view.getMeasuredHeight();
        }
        // -1 for an off-screen view or zero height, so it fails any non-negative threshold.
        return -1;
    }

    private boolean isVisibleEnough(View view, int minimumVisiblePercent) {
        boolean check = view.getLocalVisibleRect(new Rect())
                && view.getVisibility() == View.VISIBLE;
        if (check) { //测量可见度
            int visiblePercent = getVisiblePercent(view);
            return visiblePercent >= minimumVisiblePercent;
        } else {
            return false;
        }
    }

    private int distanceFromCenter(View view) {
        double displayHeight = ScreenUtils.getScreenHeight(view.getContext());
        // 参考线位于屏幕高度的 1/2.3 处
        int referenceLineY = (int) (displayHeight / 2.3);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Vertical center of the view in screen coordinates.
        int y = location[1] + view.getHeight() / 2;
        return Math.abs(y - referenceLineY);
    }

    public int selectPosition(RecyclerView recyclerView) {
        LinearLayoutManager manager = recyclerView.getLayoutManager() instanceof LinearLayoutManager
                ? (LinearLayoutManager) recyclerView.getLayoutManager() : null;
        if (manager != null) {
            int start = manager.kk();
            int end = manager.kg();
            // Insertion order follows position, and the later strict comparison keeps the first
            // minimum, so ties go to the lowest position.
            LinkedHashMap<Integer, ItemAdapter.Selectable> cacheMap = new LinkedHashMap<>();
            for (int i = start; i <= end; i++) {
                RecyclerView.ViewHolder holder = recyclerView.di(i);
                if (holder instanceof ItemAdapter.Selectable) {
                    ItemAdapter.Selectable selectable = (ItemAdapter.Selectable) holder;
                    View view = selectable.getView();
                    if (view != null && isVisibleEnough(view, visibilityPercent)) {
                        // Eager mode returns the first qualifying position and skips the distance
                        // search.
                        if (mode == eagerMode) { // 热切模式，第一个足够可见的项即为选中项
                            selectable.onVisible(); // 调用item视项可见回调
                            current = selectable;
                            return i;
                        } else {
                            cacheMap.put(i, selectable);
                        }
                    }
                }
            }

            int minDistance = Integer.MAX_VALUE;
            // minPos stays -1 and result null when no item qualifies.
            int minPos = -1;
            ItemAdapter.Selectable result = null;
            // 寻找距离中心最小的项
            for (Map.Entry<Integer, ItemAdapter.Selectable> entry : cacheMap.entrySet()) {
                int distance = distanceFromCenter(entry.getValue().getView()); //测量距离中心的距离
                if (distance < minDistance) {
                    minDistance = distance;
                    minPos = entry.getKey();
                    result = entry.getValue();
                }
            }
            // 如果两次选中的不是一个了，通知前一选中项视项已隐藏，然后再通知新选中项视项可见
            if (current != result) {
                if (current != null) {
                    current.onHidden(); // 调用item视项已隐藏回调
                }
                current = result;
            }

            // onVisible is called on every pass while an item stays selected, not only when the
            // selection changes.
            if (current != null) {
                current.onVisible(); // 调用item视项可见回调
                return minPos;
            }
        }
        return -1;
    }

    /**
     * Only reports hiding; current is kept and no new item is chosen.
     */
    public void refresh() {
        if (current != null && current.getView() != null) {
            // 如果当前选中项还在可见区域内，不触发隐藏回调，也不再寻找其它项
            if (!isVisibleEnough(current.getView(), visibilityPercent)) {
                // 当前选中项滑出屏幕可见区域范围，触发隐藏回调
                current.onHidden();
            }
        }
    }
}
