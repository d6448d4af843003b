/*
 * Offers a depth-first text search over a view tree, and a poll loop that keeps draining the main
 * looper until a condition holds or five seconds pass.
 */
package com.ixtavio.mobad.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/** Finds the views an ad shows and waits for work that crosses the worker and main threads. */
public final class Views {
    private Views() {
    }

    public static View withText(View root, String text) {
        // contentEquals compares against the CharSequence from getText, which need not be a
        // String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched in index order, so the first match in depth-first order wins;
            // null means no view in the tree shows the text.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Each round drains posted main-thread work, then sleeps 10 ms so other threads can
            // make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last drain catches work posted just before the deadline, and the assertion fails the
        // test on a timeout.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
