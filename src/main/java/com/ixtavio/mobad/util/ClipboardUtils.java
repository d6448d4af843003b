/*
 * Copies text to the system clipboard as plain text, logging and swallowing any failure.
 */
package com.ixtavio.mobad.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;

public class ClipboardUtils {
    public static void copyToClipboard(Context context, String text) {
        try {
            // A null context or a missing clipboard service raises an exception caught below, so
            // nothing is copied.
            ClipboardManager mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The same text serves as both the clip's label and its content.
            ClipData clip = ClipData.newPlainText(text, text);
            mClipboard.setPrimaryClip(clip);
        } catch (Exception e) {
            Logger.debug("ClipboardUtils", "clip copy fail", e);
        }
    }
}
