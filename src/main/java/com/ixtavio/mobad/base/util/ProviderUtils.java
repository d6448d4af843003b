/*
 * Checks whether a content provider for a URI's authority can be resolved.
 */
package com.ixtavio.mobad.base.util;

import android.content.Context;
import android.net.Uri;

/**
 * ContentProvider 声明检查.
 */
public class ProviderUtils {

    /**
     * 应用是否声明了 uri 的 authority 对应的 provider.
     */
    public static boolean hasProvider(Context context, Uri uri) {
        // A missing context, URI or authority reads as "not declared" rather than failing.
        if (context == null || uri == null || uri.getAuthority() == null) {
            return false;
        }
        // resolveContentProvider returns null when no installed provider has this authority.
        return context.getPackageManager().resolveContentProvider(uri.getAuthority(), 0) != null;
    }
}
