/*
 * Drives a list-layout recycler component under Robolectric. Each test builds it from Node
 * templates and feeds it ItemData whose JSON fills the ${...} placeholders. It is put in a 320 x
 * 470 px window, and the main looper is idled so layout runs before the asserts. The tests check
 * card count, bound text, spacing and size, appends and single-item updates, and selection after a
 * drag settles. They also cover an item with no matching template, a list without layoutType, and
 * heights bound from data.
 */
package com.bytedance.adsdk.ugeno.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.adsdk.ugeno.core.node.Node;
import com.bytedance.sdk.component.widget.recycler.RecyclerView;
import com.ixtavio.mobad.testing.Recorder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecyclerComponentTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own activity and
     * window.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The template renderer's part: a list of Text cards, 150 dp tall, laid out in a window. */
    private RecyclerComponent showList(List<ItemData> items) {
        RecyclerComponent list = new RecyclerComponent(activity);
        // Sets the list layout. The third test also builds a component without this attribute.
        list.setAttributeValue("layoutType", "list");
        // Items of type "card" are drawn with this Text node. The third test shows that an item of
        // type "banner", with no such node, is not drawn as text.
        Node card = new Node("Text", "card");
        // 150 is in dp: the first test expects (int) (150 * density) px.
        card.setAttribute("height", "150");
        card.setAttribute("text", "${title} ${price}");
        list.addComponent(card.createComponent(activity));
        // a node no component renders gives no child template
        list.addComponent(new Node("Marquee", "ticker").createComponent(activity));
        list.setItems(items);
        list.render();
        // With 10 dp spacing on each side, a card in this 320 px wide window is 320 - 2 * spacing
        // wide.
        activity.setContentView(list.getView(), new FrameLayout.LayoutParams(320, 470));
        // Runs the pending main-thread work so the children are laid out before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Each item carries its title and price 5, so the template "${title} ${price}" renders as, for
     * example, "A 5".
     */
    private static List<ItemData> cards(String... titles) throws Exception {
        List<ItemData> items = new ArrayList<>();
        for (String title : titles) {
            items.add(new ItemData("card", new JSONObject().put("title", title).put("price", 5)));
        }
        return items;
    }

    private static String text(RecyclerView view, int position) {
        return ((TextView) view.di(position).itemView).getText().toString();
    }

    @Test
    public void listShowsOneSpacedItemPerItemAndTakesAppendsAndRebinds() throws Exception {
        RecyclerComponent list = showList(cards("A", "B", "C"));
        RecyclerView view = list.getView();
        float density = activity.getResources().getDisplayMetrics().density;
        // Spacing is 10 dp. At density 1.0 that is 10 px, so the first card sits at (10, 10) and
        // is 300 px wide, and the second card starts 10 px below the first card's bottom.
        int spacing = (int) (10 * density);

        assertEquals(3, view.getChildCount());
        assertEquals("A 5", text(view, 0));
        assertEquals("C 5", text(view, 2));
        TextView first = (TextView) view.getChildAt(0);
        TextView second = (TextView) view.getChildAt(1);
        assertEquals(spacing, first.getTop());
        assertEquals(spacing, first.getLeft());
        assertEquals(320 - 2 * spacing, first.getWidth());
        assertEquals((int) (150 * density), first.getHeight());
        assertEquals(first.getBottom() + spacing, second.getTop());

        // An append keeps the existing cards; positions 3 and 4 follow with the same gap.
        list.addItems(cards("D", "E"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, view.getChildCount());
        assertEquals("E 5", text(view, 4));
        assertEquals(view.getChildAt(3).getBottom() + spacing, view.getChildAt(4).getTop());

        // Recorder implements the listener interface and records each call with its arguments. It
        // is set after the first binds, so only the rebind caused by updateItem is recorded.
        Recorder bound = new Recorder();
        list.setAdapterListener(bound.as(ItemAdapter.AdapterListener.class));
        // The update merges into the item's data: price becomes 7, title B stays, and position 0
        // is left untouched.
        list.updateItem(1, new JSONObject().put("price", 7));
        assertEquals("B 7", text(view, 1));
        assertEquals("A 5", text(view, 0));
        assertEquals(1, bound.calls.size());
        assertEquals(1, bound.calls.get(0).args[0]);
        // The rebind reuses the TextView already at position 1 rather than making a new one.
        assertSame(second, bound.calls.get(0).args[1]);
    }

    @Test
    public void itemAtTheReferenceLineIsSelectedWhenTheListSettles() throws Exception {
        RecyclerComponent list = showList(cards("A", "B", "C", "D", "E", "F"));
        RecyclerView view = list.getView();
        Recorder events = new Recorder();
        list.setListener(events.as(RecyclerComponent.RecyclerEventListener.class));
        // The reference line is the screen height divided by 2.3. With an 800 px screen, for
        // example, it is (int) 347.8 = 347.
        int line = (int) (activity.getResources().getDisplayMetrics().heightPixels / 2.3);

        // A short drag; once the list settles, the item nearest the line is reported through
        // onItemClick and is selected.
        drag(view, 300, 290);
        int firstSelected = (Integer) events.named("onItemClick").get(0).args[0];
        assertEquals(nearest(view, line), firstSelected);
        assertTrue(view.di(firstSelected).itemView.isSelected());

        // Clears the first drag's calls, so the order checked below covers only the second drag.
        events.calls.clear();
        // Drags up by one card height, so the list scrolls by exactly that much and the selection
        // moves to the next position.
        drag(view, 300, 300 - view.getChildAt(1).getHeight());
        List<String> names = new ArrayList<>();
        for (Recorder.Call call : events.calls) {
            names.add(call.name);
        }
        // The expected order is dragging state, a single scroll, idle state, the selection, and
        // finally onScrollIdle.
        assertEquals(Arrays.asList("onScrollStateChanged", "onScrolled", "onScrollStateChanged",
                "onItemClick", "onScrollIdle"), names);
        assertEquals(RecyclerView.SCROLL_STATE_DRAGGING, events.calls.get(0).args[1]);
        assertEquals(view.getChildAt(1).getHeight(), events.calls.get(1).args[1]);
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, events.calls.get(2).args[1]);
        int selected = (Integer) events.calls.get(3).args[0];
        assertEquals(firstSelected + 1, selected);
        assertSame(view.di(selected).itemView, events.calls.get(3).args[1]);
        // The selected item's data keeps its title; at position 2 the title would be "C".
        assertEquals("ABCDEF".substring(selected, selected + 1),
                ((ItemData) events.calls.get(3).args[2]).getData().getString("title"));
        assertTrue(view.di(selected).itemView.isSelected());
        // The selection moves: the item selected before is no longer selected.
        assertFalse(view.di(firstSelected).itemView.isSelected());
    }

    @Test
    public void itemsWithoutTemplateShowEmptyAndListWithoutLayoutTypeShowsItsItems() throws Exception {
        List<ItemData> items = cards("A");
        // No node is named banner, so this item gets no Text view, yet it still takes a slot in
        // the list.
        items.add(new ItemData("banner", new JSONObject().put("title", "B")));
        RecyclerView view = showList(items).getView();
        assertEquals(2, view.getChildCount());
        assertEquals("A 5", text(view, 0));
        assertFalse(view.getChildAt(1) instanceof TextView);

        // Built without layoutType and without a height, it still shows one view per item.
        RecyclerComponent unlaid = new RecyclerComponent(activity);
        Node card = new Node("Text", "card");
        card.setAttribute("text", "${title}");
        unlaid.addComponent(card.createComponent(activity));
        unlaid.setItems(cards("A", "B"));
        unlaid.render();
        activity.setContentView(unlaid.getView(), new FrameLayout.LayoutParams(320, 470));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, unlaid.getView().getChildCount());
        assertEquals("B", text(unlaid.getView(), 1));
    }

    @Test
    public void itemHeightBoundFromDataAndDefaultWhereDataLacksIt() throws Exception {
        RecyclerComponent list = new RecyclerComponent(activity);
        list.setAttributeValue("layoutType", "list");
        Node card = new Node("Text", "card");
        // Each item's height comes from its data. Item B has no h, so it gets a height smaller
        // than 150 dp.
        card.setAttribute("height", "${h}");
        card.setAttribute("text", "${title}");
        list.addComponent(card.createComponent(activity));
        List<ItemData> items = cards("A", "B");
        // Changes the first item's JSON before setItems, so only item A carries h = 150.
        items.get(0).getData().put("h", 150);
        list.setItems(items);
        list.render();
        activity.setContentView(list.getView(), new FrameLayout.LayoutParams(320, 470));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView view = list.getView();
        assertEquals(2, view.getChildCount());
        assertEquals("B", text(view, 1));
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (150 * density), view.getChildAt(0).getHeight());
        assertTrue(view.getChildAt(1).getHeight() < view.getChildAt(0).getHeight());

        // Updating B with h = 60 rebinds it; after layout, its height is (int) (60 * density).
        list.updateItem(1, new JSONObject().put("h", 60));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((int) (60 * density), view.getChildAt(1).getHeight());
    }

    /** The position whose item centre on screen is nearest the line. */
    private static int nearest(RecyclerView view, int line) {
        // The centre on screen is the view's screen top, minus its scroll, plus the child's
        // mid-height. For example, origin 0, scroll 0 and a child from 160 to 310 give 235.
        int[] origin = new int[2];
        view.getLocationOnScreen(origin);
        int best = -1;
        for (int i = 0, distance = Integer.MAX_VALUE; i < view.getChildCount(); i++) {
            int centre = origin[1] - view.getScrollY()
                    + (view.getChildAt(i).getTop() + view.getChildAt(i).getBottom()) / 2;
            // Strict less-than keeps the earlier child when two centres are equally far from the
            // line.
            if (Math.abs(centre - line) < distance) {
                distance = Math.abs(centre - line);
                best = i;
            }
        }
        return best;
    }

    /**
     * Sends down, one move and up at the same x, 10 ms apart, so the whole drag is a single move
     * of fromY - toY pixels.
     */
    private static void drag(RecyclerView view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
