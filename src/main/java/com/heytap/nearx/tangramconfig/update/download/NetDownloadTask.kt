/*
 * Fetches an item's file over HTTP, retrying when an IOException is thrown, and passes the bytes
 * to ConfigFiles.storeTemp for the signature check and the temp file.
 */
package com.heytap.nearx.tangramconfig.update.download

import com.heytap.nearx.tangramconfig.bean.DownloadResult
import com.heytap.nearx.tangramconfig.bean.FileInfo
import com.heytap.nearx.tangramconfig.bean.TaskStat
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.network.HttpClient
import com.heytap.nearx.tangramconfig.update.DirConfig
import java.io.IOException

/** Downloads an item's file from its url, trying [retryTime] more times, and verifies it. */
class NetDownloadTask(
    private val dirConfig: DirConfig,
    private val httpClient: HttpClient,
    private val record: TaskStat,
    private val item: UpdateConfigItem,
    private val signatureKey: String,
    private val retryTime: Int
) {

    fun download(): DownloadResult {
        var failure: IOException = IOException("no url for ${item.config_code}")
        if (item.url != null) {
            // With a retryTime of 2 there are up to 3 requests. Any result of storeTemp, even a
            // failed signature check, returns at once, and exceptions other than IOException
            // propagate.
            repeat(retryTime + 1) {
                try {
                    return ConfigFiles.storeTemp(dirConfig, record, item, httpClient.request(item.url, emptyMap(), null), signatureKey)
                } catch (e: IOException) {
                    failure = e
                }
            }
        }
        // Reached when there is no url or when every attempt threw. -6 is set first so that
        // onError keeps it.
        record.setErrorCode(-6)
        record.onError(failure)
        return DownloadResult(false, FileInfo(item.config_code, item.version, null), null)
    }
}
