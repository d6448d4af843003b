/*
 * Queries the config kit's content provider on a new thread each time. It turns the returned
 * Bundle into a KitResult and hands that, or null, to the callback.
 */
package com.heytap.nearx.tangramconfig.kit

import android.content.Context
import android.net.Uri
import com.heytap.nearx.tangramconfig.kit.bean.KitResult
import com.heytap.nearx.tangramconfig.utils.Logger

/** Asks the config kit (another app, reached through its content provider) for a product's configs. */
object KitManager {

    @JvmStatic
    fun requestConfigs(context: Context, uri: Uri, callback: KitCallback<KitResult>) {
        // The query runs off the caller's thread, so the callback also runs on this new thread.
        Thread({
            val result = try {
                context.contentResolver.call(uri, KitHelper.METHOD_REQUEST, uri.toString(), null)?.let {
                    // Version stays null when the bundle lacks the key, instead of getLong's
                    // default of 0.
                    KitResult(if (it.containsKey("version")) it.getLong("version") else null, it.getString("items"))
                }
            } catch (e: Exception) {
                Logger.d("KitManager", "kit unreachable: $e", e)
                // A thrown exception and a null bundle both reach the callback as null, so the
                // callback is called exactly once either way.
                null
            }
            callback.onResult(result)
        }, "TangramKit").start()
    }
}
