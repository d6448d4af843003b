package com.heytap.nearx.tangramconfig.kit

import android.content.Context
import android.net.Uri
import com.heytap.nearx.tangramconfig.bean.DownloadResult
import com.heytap.nearx.tangramconfig.bean.FileInfo
import com.heytap.nearx.tangramconfig.kit.bean.KitResult
import com.heytap.nearx.tangramconfig.update.ConfigWrapper
import com.heytap.nearx.tangramconfig.update.RequestV3
import org.json.JSONArray

/** Kit mode: the configs come from the config kit; forced, the server is never asked. */
class KitHelper(private val context: Context, private val enabled: Boolean, private val force: Boolean) {

    fun isKitEnabled(): Boolean = enabled || force

    fun isForceKitMode(): Boolean = force

    /** Asks the kit to refresh its own copy before it answers. */
    fun prepareSync() {
        runCatching { context.contentResolver.call(Uri.parse("content://$AUTHORITY"), METHOD_PREPARE, null, null) }
    }

    fun buildKitUri(keyList: List<String>, productId: String): Uri? =
        if (keyList.isEmpty()) null
        else Uri.parse("content://$AUTHORITY/configs").buildUpon()
            .appendQueryParameter("product", productId)
            .appendQueryParameter("codes", keyList.joinToString(","))
            .build()

    /** The kit's configs of [keyList]: each item with the file the kit keeps it in. */
    fun parseKitResult(result: KitResult, keyList: List<String>): List<ConfigWrapper>? {
        val items = JSONArray(result.items ?: return null)
        return (0 until items.length()).map { items.getJSONObject(it) }
            .filter { it.getString("config_code") in keyList }
            .map {
                val item = RequestV3.parseItem(it)
                val signature = it.optString("file_signature").ifEmpty { null }
                ConfigWrapper(item, DownloadResult(true, FileInfo(item.config_code, item.version, signature), it.getString("file")))
            }
    }

    /** The sync is the kit's to do; nothing is kept of the request here. */
    fun markSyncRequested() {
    }

    companion object {
        const val AUTHORITY = "com.heytap.configkit.provider"
        const val METHOD_REQUEST = "requestConfigs"
        const val METHOD_PREPARE = "prepareSync"
    }
}
