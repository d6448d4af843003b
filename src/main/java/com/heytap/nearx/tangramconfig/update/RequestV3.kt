/*
 * Sends the versions of config codes held locally to the config server as a JSON POST and parses
 * the reply into per-product lists of update items. checkUpdate builds the body, calls the
 * HttpClient and returns null on any exception, so a network failure and a malformed reply look
 * the same to callers. parseItem, in the companion, also reads the kit's items in KitHelper.
 */
package com.heytap.nearx.tangramconfig.update

import com.heytap.nearx.tangramconfig.bean.CheckUpdateConfigItem
import com.heytap.nearx.tangramconfig.bean.CheckUpdateConfigResponse
import com.heytap.nearx.tangramconfig.bean.CheckUpdateResponse
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.network.HttpClient
import com.heytap.nearx.tangramconfig.utils.Logger
import org.json.JSONArray
import org.json.JSONObject

/** The config server's check: the local versions go out as JSON, the configs to update come back. */
class RequestV3(private val httpClient: HttpClient) {

    /** The server's answer, or null when it can't be had. */
    fun checkUpdate(url: String, items: List<CheckUpdateConfigItem>, params: Map<String, String>): CheckUpdateResponse? {
        // The body is {"params": {...}, "item": [{config_code, config_version, version}]}. Missing
        // local versions are sent as Int.MIN_VALUE and -1, the same defaults DirConfig returns for
        // a code never stored.
        val body = JSONObject().put("params", JSONObject(params)).put("item", JSONArray().apply {
            items.forEach {
                put(JSONObject().put("config_code", it.config_code)
                    .put("config_version", it.config_version ?: Int.MIN_VALUE).put("version", it.version ?: -1))
            }
        })
        // Transport errors, a reply that is not JSON and missing required fields all end here as a
        // logged null.
        return try {
            parse(JSONObject(String(httpClient.request(url, mapOf("Content-Type" to "application/json"),
                body.toString().toByteArray()))))
        } catch (e: Exception) {
            Logger.d("RequestV3", "check at $url failed: $e", e)
            null
        }
    }

    private fun parse(json: JSONObject): CheckUpdateResponse {
        // A reply without a product array yields an empty list, but a missing error_code throws,
        // and checkUpdate then returns null.
        val products = json.optJSONArray("product") ?: JSONArray()
        return CheckUpdateResponse(json.getInt("error_code"), (0 until products.length()).map { index ->
            val product = products.getJSONObject(index)
            // A product without an item array keeps null items, which is not the same as an empty
            // list.
            val items = product.optJSONArray("item")
            CheckUpdateConfigResponse(product.getInt("product_version"), items?.let { array ->
                (0 until array.length()).map { parseItem(array.getJSONObject(it)) }
            })
        })
    }

    companion object {
        /**
         * Type defaults to 1 and config_version to version, and an empty url, content or signature
         * becomes null. For example, {"config_code":"a","version":3} gives type 1 and
         * config_version 3.
         */
        fun parseItem(item: JSONObject) = UpdateConfigItem(
            item.getString("config_code"),
            item.optInt("type", 1),
            item.getInt("version"),
            item.optInt("config_version", item.getInt("version")),
            item.optInt("download_under_wifi", 0),
            item.optString("url").ifEmpty { null },
            item.optString("content").ifEmpty { null },
            item.optString("signature").ifEmpty { null }
        )
    }
}
