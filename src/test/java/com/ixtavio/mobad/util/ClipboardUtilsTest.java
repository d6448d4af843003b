/*
 * Checks under Robolectric that copyToClipboard puts a given string on the application's system
 * clipboard.
 */
package com.ixtavio.mobad.util;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClipboardUtilsTest {

    @Test
    public void copiedTextLandsOnTheClipboard() {
        Context context = RuntimeEnvironment.getApplication();
        ClipboardUtils.copyToClipboard(context, "promo-2026");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the primary clip must hold exactly the copied text, with nothing added
        // or changed.
        assertEquals("promo-2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
