package com.heytap.nearx.tangramconfig.update

import android.content.Context
import com.heytap.nearx.tangramconfig.core.ConfigPaths
import java.io.File

/**
 * A product's config files under the app's files dir and the versions they are at. Saves are staged
 * and take effect at [commit]: until then the versions read are those the run started with.
 */
class DirConfig(context: Context, private val productId: String, private val params: Map<String, String>) : ConfigPaths {

    private val prefs = context.getSharedPreferences("tangram_config_$productId", Context.MODE_PRIVATE)
    private val dir = File(context.filesDir, "tangram/$productId").apply { mkdirs() }
    private val staged = LinkedHashMap<String, Int?>()

    override fun pathOf(configCode: String, version: Int, type: Int, fileTag: String): String =
        File(dir, "${configCode}_${version}_${type}_$fileTag").absolutePath

    /** The version a code's config is kept under, [Int.MIN_VALUE] for a code never stored. */
    fun configVersionOf(configCode: String): Int = prefs.getInt("config_version_$configCode", Int.MIN_VALUE)

    /** The version of the code's file on disk, -1 for none. */
    fun versionOf(configCode: String): Int = prefs.getInt("version_$configCode", -1)

    fun requestParams(): Map<String, String> = params + ("product_version" to productVersion().toString())

    fun saveConfigVersion(configCode: String, version: Int) = stage("config_version_$configCode", version)

    fun saveVersion(configCode: String, version: Int) = stage("version_$configCode", version)

    fun saveProductVersion(version: Int) = stage("product_version", version)

    fun productVersion(): Int = latest("product_version", 0)

    fun saveRetryNetworkType(type: Int) = stage("retry_network_type", type)

    /** -1 no retry, 0 on any network, 1 on Wi-Fi only. */
    fun retryNetworkType(): Int = latest("retry_network_type", -1)

    /** Whether an earlier run already left a retry for Wi-Fi. */
    fun hasRetryTask(): Boolean = prefs.getInt("retry_network_type", -1) == 1

    fun deleteConfig(configCode: String, type: Int, file: File) {
        file.deleteRecursively()
        synchronized(staged) {
            staged["config_version_$configCode"] = null
            staged["version_$configCode"] = null
        }
    }

    fun commit() {
        synchronized(staged) {
            val editor = prefs.edit()
            staged.forEach { (key, value) -> if (value == null) editor.remove(key) else editor.putInt(key, value) }
            editor.commit()
            staged.clear()
        }
    }

    private fun stage(key: String, value: Int) {
        synchronized(staged) { staged[key] = value }
    }

    private fun latest(key: String, default: Int): Int = synchronized(staged) {
        if (staged.containsKey(key)) staged[key] ?: default else prefs.getInt(key, default)
    }

    override fun toString(): String = "DirConfig($productId, $dir)"
}
