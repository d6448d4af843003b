/*
 * Runs one check-update cycle for a product's config codes and applies what comes back.
 * requestUpdateConfigs queues checkUpdate on TaskDispatcher. checkUpdate adds the default codes,
 * builds one request item per code from the stored versions, then takes one of two paths: the kit
 * path (syncRemoteKitConfigs, loadAllKitSource, loadKitSource) or the server path (doCheckUpdate,
 * loadAllSource, downloadAndCheckItem). Each returned item is branched on its version: a positive
 * version loads the file and hands it to UnzipTask, TempFileTask or ProductTask by type, -1
 * deletes the local file, and -2 and 0 report errors. Progress goes to the controller's reporter
 * and per-config failures go to stateListener. The keys taken by pageCache.acquire are released in
 * doCheckUpdate's finally block or inside syncRemoteKitConfigs.
 */
package com.heytap.nearx.tangramconfig.update

import android.content.Context
import android.text.TextUtils
import com.heytap.baselib.utils.SecurityUtils
import com.heytap.nearx.tangramconfig.CloudConfig
import com.heytap.nearx.tangramconfig.bean.CheckUpdateConfigItem
import com.heytap.nearx.tangramconfig.bean.CheckUpdateConfigResponse
import com.heytap.nearx.tangramconfig.bean.FileInfo
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.bean.UpdateResult
import com.heytap.nearx.tangramconfig.bean.UpdateState
import com.heytap.nearx.tangramconfig.core.ConfigEnvHolder
import com.heytap.nearx.tangramconfig.core.StateListener
import com.heytap.nearx.tangramconfig.device.network.Applications
import com.heytap.nearx.tangramconfig.format.UrlFormatter
import com.heytap.nearx.tangramconfig.kit.KitCallback
import com.heytap.nearx.tangramconfig.kit.KitManager
import com.heytap.nearx.tangramconfig.kit.bean.KitResult
import com.heytap.nearx.tangramconfig.network.HttpClient
import com.heytap.nearx.tangramconfig.retry.RetryPolicy
import com.heytap.nearx.tangramconfig.update.download.LocalDownloadTask
import com.heytap.nearx.tangramconfig.update.download.NetDownloadTask
import com.heytap.nearx.tangramconfig.update.download.ProductTask
import com.heytap.nearx.tangramconfig.update.download.TempFileTask
import com.heytap.nearx.tangramconfig.update.download.UnzipTask
import com.heytap.nearx.tangramconfig.util.thread.TaskDispatcher
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import okio.BufferedSource
import okio.buffer
import okio.sink
import okio.source

/**
 * 云控配置本地检查管理类.
 * <p>
 * 负责获取本地配置和服务端配置, 并同步本地配置.
 */
class ConfigUpdateManager(
        private val requestV3: RequestV3,
        private val dirConfig: DirConfig,
        private val controller: CloudConfig,
        private val stateListener: StateListener,
        private val httpClient: HttpClient,
        private val areaHost: ConfigEnvHolder,
        private val retryPolicy: RetryPolicy,
        private val signatureKey: String,
        private val updateLogic: UpdateLogic
) {

    /**
     * Codes handed to a download or kit load in a run. They are added under lock just before
     * loading and removed again by onConfigFinished.
     */
    private val pendingConfigCodes = CopyOnWriteArrayList<String>()
    /**
     * Zero-length array used only as the monitor that guards changes to pendingConfigCodes.
     */
    private val lock = ByteArray(0)
    /**
     * Codes whose check-update request is still in flight. doCheckUpdate reads and changes this
     * set inside synchronized(checkingConfigCodes), so two overlapping checks never request the
     * same code at the same time.
     */
    private val checkingConfigCodes = CopyOnWriteArraySet<String>()
    /**
     * Network types recorded when downloads fail during the current server run. 1 means a
     * WIFI-only item failed and 0 means a download failed while the network was "UNKNOWN". After
     * the run, a 1 anywhere in the list makes the saved retry type 1; otherwise it is 0.
     */
    private val retryNetworkTypes = CopyOnWriteArrayList<Int>()
    private val logger = controller.logger()
    /**
     * Time of the last check that got past the 15-second gate in doCheckUpdate. It is only read
     * and written while holding the checkingConfigCodes lock.
     */
    private var lastUpdateTime = 0L
    /**
     * Decides which of the requested keys this call may process. checkUpdate acquires them, and
     * they are released when the kit sync or the server check ends.
     */
    private val pageCache = PageCache(controller)

    /**
     * Stored config version for a code. It is sent as config_version in the request, and
     * checkLocalConfigCodes treats Int.MIN_VALUE as "no local copy".
     */
    private fun getConfigMaxVersion(configCode: String): Int = dirConfig.configVersionOf(configCode)


    /**
     * Stored local version for a code. It is sent as version in the request and compared with the
     * server's version to decide whether to download, skip or delete.
     */
    private fun getLocalVersion(configCode: String) = dirConfig.versionOf(configCode)


    /**
     * Sends one check-update request for the codes not already in flight, then acts on the first
     * product in the response. When the product has items and a positive product version, it loads
     * them all, saves the product version and retry type, and tells retryPolicy the outcome. A 200
     * reply with no product means nothing needs updating. Any other reply counts as a failed
     * check. Whatever path it takes, the finally block reports completion and releases keyList
     * from pageCache.
     */
    private fun doCheckUpdate(
            context: Context,
            configList: List<CheckUpdateConfigItem>,
            productId: String,
            keyList: List<String>
    ) {
        try {
            logInfo("doCheckUpdateV3 will checking $configList")
            logInfo("doCheckUpdateV3 will checking $keyList")

            // When the network is not allowed, control skips to the "forbid network" log. The
            // finally block still notifies completion and releases the page keys.
            if (controller.isNetworkAllowed()) {
                logInfo("doCheckUpdateV3 will checking under network is OK !")

                val newList: List<CheckUpdateConfigItem>
                // Drops codes another check is already requesting. Example: if A and B are in
                // flight and configList is A, B, C, then newList is just C.
                synchronized(checkingConfigCodes) {
                    newList = configList.filter { !checkingConfigCodes.contains(it.config_code) }

                    // 15 秒内没有新的配置需要检查时直接结束
                    val timeout = System.currentTimeMillis() - lastUpdateTime > 15_000L
                    // If every code is already in flight and the last check started less than 15
                    // 000 ms ago, the method returns at once (the finally block still runs). After
                    // 15 s it goes on even with an empty list.
                    if (newList.isEmpty() && !timeout) return
                    // The timestamp is taken only when the gate is passed, so a burst of calls
                    // whose codes are already in flight can't keep pushing it forward.
                    lastUpdateTime = System.currentTimeMillis()

                    val configCodes = newList.map {
                        stateListener.onCheckStart(it.config_code)
                        it.config_code
                    }

                    // Each code is marked in flight right after its onCheckStart callback and
                    // before the network call, so a concurrent call started during the request
                    // filters these codes out.
                    checkingConfigCodes.addAll(configCodes)
                }

                logInfo("will checking $newList", "RequestV3")

                val rawHost = areaHost.host()
                logInfo("will url $rawHost", "RequestV3")
                val rawUrl = if (rawHost.contains("/v5/sdk/%scheckUpdate")) {
                    rawHost
                } else {
                    val addUrl = "$rawHost/v5/sdk/%scheckUpdate"
                    logInfo("will add url $addUrl", "RequestV3")
                    addUrl
                }

                val checkUpdateUrl = UrlFormatter.format(rawUrl, "$productId/")
                logInfo("++ will url : $checkUpdateUrl", "RequestV3")
                val responseV3 =
                        requestV3.checkUpdate(checkUpdateUrl, newList, dirConfig.requestParams())

                // The in-flight marks are cleared as soon as the request returns, before any
                // download, so a later check for the same codes can start while this run is still
                // loading files.
                synchronized(checkingConfigCodes) {
                    checkingConfigCodes.removeAll(newList.map(CheckUpdateConfigItem::config_code))
                }

                // A null response only logs and returns. No per-code failure is sent here;
                // completion is still reported by the finally block.
                if (responseV3 == null) {
                    logInfo("batchResponse is null , update exception : $newList", "Request")
                    return
                }

                // A product is taken only when error_code is 200 and the product list is
                // non-empty, and then only the first entry is used. A 200 reply with an empty list
                // reports "noneedupdate" at progress 100. Any other error_code gives a null
                // product.
                val hasProduct = responseV3.error_code == 200
                        && responseV3.product.size > 0

                val product: CheckUpdateConfigResponse? = if (hasProduct) {
                    responseV3.product[0]
                } else {
                    if (responseV3.error_code == 200) {
                        logInfo("batchResponse local configs is newest, nothing configs $newList need to update !", "Request")
                        controller.reporter()
                                .onConfigUpdated(UpdateState("noneedupdate", -1, 0, 0, 0))
                        dispatchUpdateState(
                                updateResult = UpdateResult(keyList, 100),
                                updateState =
                                UpdateState("noneedupdate", -1, 0, 0, 0))
                        return
                    }
                    null
                }

                if (product != null) {

                    // productVersion gates the whole run: items are downloaded only when it is
                    // positive.
                    val productVersion = product.product_version
                    if (product.item != null && product.item.isNotEmpty()) {

                        if (productVersion > 0) {

                            val needUpdateCodes = collectUpdateCodes(product.item)
                            // First progress report, at 4, carries the codes about to be updated,
                            // before any download starts.
                            dispatchUpdateState(
                                    updateResult =
                                    UpdateResult(
                                            product.product_version,
                                            productId,
                                            keyList,
                                            needUpdateCodes,
                                            4
                                    ),
                                    updateState =
                                    UpdateState("noneedupdate", -1, 0, 0, 0)
                            )

                            // The list is cleared before loading so that only this run's failures
                            // decide the saved retry network type.
                            retryNetworkTypes.clear()
                            val updateResult = loadAllSource(keyList, context, product.item, productId, product)
                            // On full success the product version is saved, the retry type is
                            // reset to -1, progress 100 with "updatefinish" is reported, and
                            // retryPolicy is told the update succeeded.
                            if (updateResult) {

                                dirConfig.saveProductVersion(product.product_version)
                                dirConfig.saveRetryNetworkType(-1)

                                val codes = collectUpdateCodes(product.item)
                                dispatchUpdateState(
                                        updateResult =
                                        UpdateResult(
                                                product.product_version,
                                                productId,
                                                keyList,
                                                codes,
                                                100
                                        ),
                                        updateState =
                                        UpdateState("updatefinish", -1, 0, 0, 0)
                                )
                                retryPolicy.onUpdateSucceeded()
                            } else {
                                // On failure a 1 in retryNetworkTypes (a WIFI-only item did not
                                // succeed) is saved as retry type 1; everything else is saved as
                                // 0.
                                if (retryNetworkTypes.contains(1)) {
                                    dirConfig.saveRetryNetworkType(1)
                                } else {
                                    dirConfig.saveRetryNetworkType(0)
                                }
                                // retryPolicy.onUpdateFailed is skipped only when the saved retry
                                // type is 1 and dirConfig.hasRetryTask() is true. Type 0 always
                                // reaches retryPolicy.
                                if (dirConfig.retryNetworkType() != 1 || !dirConfig.hasRetryTask()) {
                                    retryPolicy.onUpdateFailed(System.currentTimeMillis().toString())
                                }
                            }
                            // Persists the dirConfig writes made in this branch, including the
                            // per-item version saves done inside loadAllSource.
                            dirConfig.commit()
                        } else {

                            // With a product version of 0 or less nothing is downloaded. Only
                            // items whose own version is 0 or less are reported, each through
                            // notifyRemoteConfigError with code -2.
                            logInfo("unavailable checkUpdate Request, maxVersion is 0", "Request")
                            product.item.filter { it.version <= 0 }.forEach {
                                notifyRemoteConfigError(it.config_code, it.type)
                            }
                        }

                    } else {
                        // An empty item list is treated as a failed check: retryPolicy and each
                        // code get a -101 failure. A positive product version is still saved, and
                        // progress 100 is reported with an empty code list.
                        logInfo("config update list is empty, need not to pull new configs", "Request")
                        notifyCheckFailed(newList)

                        if (productVersion > 0) {
                            dirConfig.saveProductVersion(productVersion)
                        }

                        val needUpdateCodes = collectUpdateCodes(product.item)
                        dispatchUpdateState(
                                updateResult =
                                UpdateResult(
                                        product.product_version,
                                        productId,
                                        keyList,
                                        needUpdateCodes,
                                        100
                                )
                        )
                    }

                } else {
                    // Reached when error_code is not 200. Every requested code is reported as
                    // failed and progress is closed at 100.
                    logInfo("responseV3 is null , can not update configs : $newList", "Request")
                    notifyCheckFailed(newList)
                    dispatchUpdateState(
                            updateResult = UpdateResult(keyList, 100),
                            updateState = UpdateState("noneedupdate", -1, 0, 0, 0)
                    )
                }

                return
            }

            logInfo("business forbid network using !")

        } catch (throwable: Throwable) {

            // Any throwable in the check is reported as "noneedupdate" at 100 and then passed to
            // updateLogic.onUnexpectedException, with an empty string when it has no message.
            dispatchUpdateState(updateResult = UpdateResult(keyList, 100),
                    updateState = UpdateState("noneedupdate", -1, 0, 0, 0)
            )
            logInfo("checkUpdateRequest failed exist exception !", "Request")
            updateLogic.onUnexpectedException(throwable.message ?: "", throwable)
        } finally {
            // Runs on every exit, including the early returns above, so each call ends with
            // notifyUpdateFinished(100) and the page keys released.
            logInfo("checkUpdateRequest end !")
            controller.notifyUpdateFinished(100)
            pageCache.release(keyList)
        }

    }

    /**
     * Fetches one item, processes it by type and reports the outcome; it returns
     * record.isSuccess(). Items with null content are downloaded by NetDownloadTask; items with
     * inline content are loaded by LocalDownloadTask. The finally block sends the failure or
     * success to the listener and reporter, picks retry network types on failure, saves the config
     * version on success, and uploads the record's report data.
     */
    private fun downloadAndCheckItem(
            context: Context,
            item: UpdateConfigItem,
            responseV3: CheckUpdateConfigResponse
    ): Boolean {
        // Starts false and is overwritten with the record's state after processing, or set false
        // again in the catch.
        var result = false
        val newNetType = Applications.networkType(context)
        val record = updateLogic.createRecord(item)
        val logTag = "${item.config_code}]"
        val need = if (item.download_under_wifi == 1) "" else "有网络均可下载"
        logInfo("检查网络状态: 当前为「$need」", logTag)
        // A WIFI-only item on any other network fails at once with error code -12 and adds 1 to
        // retryNetworkTypes. It returns false before the try block, so neither the finally
        // reporting nor the report-data upload runs.
        if (item.download_under_wifi == 1) {
            if (item.download_under_wifi != 1 || newNetType != "WIFI") {
                retryNetworkTypes.add(1)
                record.setErrorCode(-12)
                stateListener.onConfigFailed(
                        item.type,
                        item.config_code,
                        record.errorCode(),
                        IllegalStateException(
                                "$newNetType] 与下载配置项：${item.config_code} 设置网络类型 [WIFI] 不匹配 ,请检查当前设置网络..."
                        )
                )
                // The config version reported is config_version when version is positive,
                // otherwise the version itself. Example: version 3 with config_version 7 reports
                // 7; version -1 reports -1.
                controller.reporter()
                        .onConfigFailed(UpdateState(item.config_code,
                                item.type,
                                item.version,
                                (if (item.version > 0)
                                    item.config_version
                                else item.version),
                                responseV3.product_version,
                                "当前设备网络类型 [$newNetType] 与下载配置项：${item.config_code} 设置网络类型 [WIFI] 不匹配 ,请检查当前设置网络..."
                        ))
                return false
            }
        }

        try {
            // The retry count for a network download comes from retryPolicy.retryTime(), truncated
            // to Int.
            val downloadResult =
                    if (item.content == null) NetDownloadTask(
                            dirConfig, httpClient, record, item, signatureKey, retryPolicy.retryTime().toInt()
                    ).download()
                    else LocalDownloadTask(dirConfig, record, item, signatureKey).load()
            // Type 2 goes to UnzipTask, 1 to TempFileTask and 3 to ProductTask; any other type is
            // only logged. Each task receives the record, and the record is what decides the
            // result.
            if (downloadResult.isSuccess()) {
                logInfo("${downloadResult.fileInfo()?.configCode()}]下载校验成功，文件目录为: ${downloadResult.filePath()}", tag = logTag)
                when (item.type) {
                    2 -> {
                        logInfo("${downloadResult.fileInfo()?.configCode()}] 并存放至文件目录", tag = logTag)
                        UnzipTask(dirConfig, downloadResult, record).process()
                    }
                    1 -> {
                        logInfo(downloadResult.fileInfo()?.configCode().toString(), tag = logTag)
                        TempFileTask(dirConfig, downloadResult, record).process()
                    }
                    3 -> {
                        logInfo(downloadResult.fileInfo()?.configCode().toString(), tag = logTag)
                        ProductTask(dirConfig, downloadResult, record).process()
                    }
                    else -> {
                        logInfo("未知的配置项${downloadResult.fileInfo()?.configCode()}", tag = logTag)
                    }
                }
            } else {
                logInfo(downloadResult.fileInfo()?.configCode().toString(), tag = logTag)

            }

            // The result is read from the record rather than from downloadResult, so the outcome
            // of the processing task counts, not just the fetch.
            result = record.isSuccess()

        } catch (throwable: Throwable) {

            result = false
            // Passes the throwable to the record; the finally block then decides between success
            // and failure reporting from record.isSuccess().
            record.onError(throwable)

        } finally {
            // The network type is read again after the attempt. "UNKNOWN" adds 0, and WIFI on a
            // WIFI-only item adds 1, which steers the retry type doCheckUpdate saves.
            if (!record.isSuccess()) {
                stateListener.onConfigFailed(
                        item.type,
                        item.config_code,
                        record.errorCode(),
                        IllegalStateException("${item.config_code}${record.errorMessage()}")
                )

                controller.reporter()
                        .onConfigFailed(UpdateState(item.config_code,
                                item.type,
                                item.version,
                                (if (item.version > 0) item.config_version else item.version),
                                responseV3.product_version,
                                "${item.config_code}${record.errorMessage()}"
                        ))
                val downloadNetType = Applications.networkType(context)
                logInfo("cloudConfig:[${item.config_code}].... 下载失败了,当前网络状态：$downloadNetType", tag = logTag)
                if (downloadNetType == "UNKNOWN") {
                    retryNetworkTypes.add(0)
                }
                if (downloadNetType == "WIFI" && item.download_under_wifi == 1) {
                    retryNetworkTypes.add(1)
                }

            } else {
                logInfo("cloudConfig:[${item.config_code}].... 下载成功了, 更新configcode:${item.config_code}的config_max_version:${item.version}", tag = logTag)
                // On success the same derived config version used in reports is stored for the
                // code, so the next request carries it as config_version.
                dirConfig.saveConfigVersion(
                        item.config_code,
                        (if (item.version > 0) item.config_version else item.version)
                )

                controller.reporter()
                        .onConfigUpdated(UpdateState(item.config_code,
                                item.type,
                                item.version,
                                (if (item.version > 0) item.config_version else item.version),
                                responseV3.product_version
                        ))
            }

            // Report data is uploaded whether the item succeeded or failed, but only when the
            // record yields some for this context.
            val reportData = record.reportData(context)
            reportData?.let {
                updateLogic.report(context, "10010", "10011", it)
            }
        }

        return result

    }

    /**
     * 判断是否 Kit 模式
     */
    private fun isNormalMode(): Boolean {
        // True only when kit mode is not forced. syncRemoteKitConfigs falls back to the server
        // check only in that case.
        val isKitMode = controller.kitHelper().isForceKitMode()
        logInfo("isForceKitMode $isKitMode")
        return isKitMode.not()
    }

    // 将 kit 提供的配置文件复制到本地临时文件
    private fun copyKitFile(configFile: String?, fileInfo: FileInfo?): String {

        // The temp_file path is built from the file info's code and version. Both must be
        // non-null: the !! throws otherwise, and loadKitSource's catch records that throw on the
        // record.
        val targetConfig = dirConfig.pathOf(
                fileInfo?.configCode()!!,
                fileInfo?.version()!!,
                fileTag = "temp_file"
        )
        logInfo("copyKitToLocal $configFile")
        val tempFile = File(targetConfig)
        // Okio's use closes both the source and the sink even when writeAll throws. File.sink()
        // overwrites any existing temp file.
        File(configFile).source().buffer().use { bufferedSource ->
            tempFile.sink().buffer().use {
                it.writeAll(bufferedSource)
            }
        }

        logInfo("copyKitToLocal ${tempFile.name}")
        return targetConfig
    }

    // 读取文件头并校验签名，校验通过后写入临时配置文件
    private fun decryptConfigFile(configFile: String?, configCode: String?): String {
        // A null path gives "", which loadKitSource then stores as the file path.
        if (configFile == null) return ""
        var inputStream: BufferedSource? = null
        // Every failure inside (short file, bad lengths, signature mismatch, I/O) ends as "". The
        // source is closed both after reading and in the finally block.
        return try {
            // Header fields are read in order: two shorts that are discarded, the total length as
            // an int, the zip length as a short, that many bytes that are discarded, the version
            // as an int, and one discarded byte. Then come the signature bytes, and everything
            // after them is the payload.
            inputStream = File(configFile).source().buffer()

            inputStream.readShort()

            inputStream.readShort()

            val totalLength = inputStream.readInt()

            val zipLength = inputStream.readShort()

            inputStream.readByteArray(zipLength.toLong())

            val checkVersion = inputStream.readInt()

            inputStream.readByte()

            // The signature length is derived from the header. Example: totalLength 80 and
            // zipLength 10 give 80 - 2 - 10 - 4 - 1 = 63 signature bytes.
            val signBytes = inputStream.readByteArray((totalLength - 2 - zipLength - 4 - 1).toLong())

            val remainBytes = inputStream.readByteArray()
            inputStream.close()

            // The payload is checked with ECDSA against signatureKey. On failure the method
            // returns "" and leaves the source file where it is.
            if (!SecurityUtils.ECDSA.verify(remainBytes, signBytes, signatureKey)) {
                return ""
            }
            // The output path uses the version read from the header, not the item's version, and
            // the temp_config tag.
            val targetConfig = if (configCode != null) dirConfig.pathOf(configCode, checkVersion, fileTag = "temp_config") else null
            val tempFileOutputStream = File(targetConfig).sink().buffer()
            tempFileOutputStream.write(remainBytes)
            tempFileOutputStream.flush()
            tempFileOutputStream.close()

            // The source file is deleted only after the verified payload has been written and
            // closed.
            File(configFile).delete()
            targetConfig ?: ""
        } catch (throwable: Throwable) {
            ""
        } finally {
            inputStream?.close()
        }


    }

    private fun checkLocalConfigCodes(keyList: List<String>): Boolean {
        // Returns true only when every non-empty code has a stored config version other than
        // Int.MIN_VALUE. Empty codes count as present, and an empty list gives true. Example:
        // ["A", ""] with no stored A gives false.
        return keyList.all {
            if (it.isEmpty()) return@all true
            val version = getConfigMaxVersion(it)
            if (version != Int.MIN_VALUE) {
                return@all true
            } else {
                logInfo("checkConfigList 本地没有的配置configcode : $it")
                return@all false
            }
        }
    }


    private fun collectUpdateCodes(item: List<UpdateConfigItem>?): List<String> {
        // Null or empty input gives a fresh empty list rather than null, so callers can pass the
        // result straight into UpdateResult.
        return if (item.isNullOrEmpty()) ArrayList<String>() else item.map { it.config_code }
    }

    private fun collectKitItemCodes(item: List<ConfigWrapper>?): List<String> {
        // Skips wrappers that have no item or no code. Any throwable during the walk yields an
        // empty list instead of failing the progress report.
        return if (item.isNullOrEmpty()) ArrayList<String>()
        else try {
            ArrayList<String>().apply {
                item.forEach {
                    it.updateConfigItem?.config_code?.let { code ->
                        add(code)
                    }
                }
            }
        } catch (throwable: Throwable) {
            ArrayList<String>()
        }
    }

    /**
     * When the caller gives no per-item state, UpdateState(false, "") is sent along with the
     * UpdateResult.
     */
    private fun dispatchUpdateState(
            updateResult: UpdateResult,
            updateState: UpdateState = UpdateState(false, "")
    ) {
        controller.reporter().onUpdateProgress(
                updateResult,
                updateState
        )
    }

    private fun notifyCheckFailed(configList: List<CheckUpdateConfigItem>) {
        // Tells retryPolicy the update failed, using the current time as a string, then fails each
        // code with type 0 and error code -101.
        retryPolicy.onUpdateFailed(System.currentTimeMillis().toString())
        configList.forEach {
            stateListener.onConfigFailed(0, it.config_code, -101,
                    IllegalStateException("${it.config_code} 请求检查更新出错.....")
            )
        }
    }

    /**
     * Error code -8 is used for a type-3 item whose local version is ahead of the server's, and
     * for a -1 item with no local file to delete.
     */
    private fun notifyConfigError(item: UpdateConfigItem, version: Int) {
        val msg =
                "${item.config_code}${version}]，请检查对应配置项是否正确！！"
        stateListener.onConfigFailed(
                item.type,
                item.config_code,
                -8,
                IllegalArgumentException(msg)
        )
    }

    private fun notifyConfigExists(item: UpdateConfigItem) {
        // Error code -5 means the local copy is current or newer, so nothing is loaded.
        stateListener.onConfigFailed(
                item.type,
                item.config_code,
                -5,
                IllegalArgumentException("配置项已存在。")
        )
    }

    private fun notifyRemoteConfigError(
            configCode: String?,
            type: Int?
    ) {
        val msg =
                "$configCode]，请检查配置后台对应配置项是否正确！！"
        logger.warn("DataSource", msg)
        // A null type is reported as 0. configCode must be non-null because of the !! below.
        val eventType = type ?: 0
        stateListener.onConfigFailed(
                eventType,
                configCode!!,
                -2,
                IllegalArgumentException(msg)
        )
    }

    /**
     * All debug logs go through the controller's logger, with "DataSource" as the default tag.
     */
    private fun logInfo(msg: Any, tag: String = "DataSource") {
        logger.debug(tag, msg.toString())
    }

    fun onConfigFinished(
            configId: String,
            type: Int,
            versionWhenDone: Int
    ) {
        // Removes configId from pendingConfigCodes under the same lock used when adding it. An
        // unknown id is a no-op.
        synchronized(lock) {
            if (pendingConfigCodes.contains(configId)) {
                pendingConfigCodes.remove(configId)
            }
        }
    }

    fun requestUpdateConfigs(
            context: Context, productId: String,
            keyOrigList: List<String>,
            checkLocalContent: Boolean = true,
            needUpdateTriger: Boolean = true
    ): Boolean {
        // Always returns true right away. The check runs later on TaskDispatcher, so the return
        // value says nothing about its outcome.
        TaskDispatcher.execute {
            checkUpdate(context, productId, keyOrigList, checkLocalContent, needUpdateTriger)
        }
        return true
    }

    private fun checkUpdate(
            context: Context, productId: String,
            keyOrigList: List<String>,
            checkLocalContent: Boolean,
            needUpdateTriger: Boolean
    ) {
        // When any default code is missing, the defaults are appended with +, which keeps
        // duplicates. Example: keyList [A] and defaults [A, B] give [A, A, B].
        var keyList = keyOrigList
        try {
            val configList = controller.defaultConfigCodes()
            if (!configList.isNullOrEmpty() && !keyList.containsAll(controller.defaultConfigCodes())) {
                logInfo("requestUpdateConfigs will checking keyList  $keyList")
                // A throwable from defaultConfigCodes is ignored, and the caller's list is used
                // unchanged.
                keyList = keyList + controller.defaultConfigCodes()
                logInfo("requestUpdateConfigs will checking keyList  $keyList")
            }
        } catch (throwable: Throwable) {

        }

        // Null or empty codes are dropped. Each request item carries the stored config version and
        // the local version for its code.
        val list: List<CheckUpdateConfigItem> = keyList.filter { !it.isNullOrEmpty() }.map {
            CheckUpdateConfigItem.Builder().apply {
                config_code = it
                config_version = getConfigMaxVersion(it)
                version = getLocalVersion(it)
            }.build()
        }

        // With no host, the listener is told the network type, every code is failed through
        // notifyCheckFailed, and completion is reported. pageCache is not touched on this path.
        if (areaHost.host().isNullOrEmpty()) {
            stateListener.onHostUnavailable(Applications.networkType(context))
            notifyCheckFailed(list)
            controller.notifyUpdateFinished(100)
        } else {

            // An empty or null page list ends the call after reporting completion. This return
            // comes before the checking flag is reset at the end of the method.
            val pageKeyList = pageCache.acquire(keyList)
            if (pageKeyList.isNullOrEmpty()) {
                controller.notifyUpdateFinished(100)
                return
            }

            // Kit path: prepareSync runs only when needUpdateTriger is set, progress 2 is
            // reported, and then the kit sync starts. The request list is passed along for a
            // possible server fallback.
            val isKit = controller.kitHelper().isKitEnabled()
            if (isKit) {
                logInfo("")
                logInfo("requestUpdateConfigs will checking configList  $list")
                logInfo("requestUpdateConfigs will checking productId  $productId")
                logInfo("requestUpdateConfigs will checking keyList  $pageKeyList")
                if (needUpdateTriger) {
                    controller.kitHelper().prepareSync()
                }
                dispatchUpdateState(
                        updateResult = UpdateResult(pageKeyList, 2)
                )
                syncRemoteKitConfigs(context, productId, pageKeyList, list)
            } else {

                logInfo("${checkLocalContent}... ...")
                // In the server path with checkLocalContent false, no request is made at all.
                if (checkLocalContent) {
                    doCheckUpdate(context, list, productId, pageKeyList)
                }
            }
        }
        // The checking flag is cleared by handing the controller a new AtomicBoolean(false).
        controller.setCheckingFlag(AtomicBoolean(false))
    }

    fun syncRemoteKitConfigs(
            context: Context,
            productId: String,
            keyList: List<String>,
            checkUpdateList: List<CheckUpdateConfigItem>
    ) {
        try {
            // A null URI means no kit request is made; the keys are released and markSyncRequested
            // still runs.
            val url = controller.kitHelper().buildKitUri(keyList, productId)
            if (url != null) {
                KitManager.requestConfigs(context, url, object : KitCallback<KitResult> {
                    override fun onResult(result: KitResult?) {
                        logInfo("syncRemoteKitConfigs will checking keyList : $keyList")
                        logInfo("syncRemoteKitConfigs will checking result : $result")

                        // A null kit result gives a null itemList, which leads to the server
                        // fallback branch further down.
                        val itemList = result?.let {
                            controller.kitHelper()
                                    .parseKitResult(
                                            it,
                                            keyList
                                    )
                        }

                        logInfo("syncRemoteKitConfigs will checking itemList : $itemList")

                        if (itemList != null) {
                            if (itemList.isNotEmpty()) {
                                logInfo("syncRemoteKitConfigs 开始加载kit模式下的配置 : $itemList")
                                // The kit result must carry a version here, or the !! throws
                                // inside the callback.
                                val newVersion = result?.version()!!
                                val success = loadAllKitSource(
                                        keyList,
                                        context,
                                        itemList,
                                        productId,
                                        newVersion.toInt()
                                )
                                // Only when every kit item loaded is the product version saved and
                                // progress 100 "updatefinish" reported. Errors in building that
                                // report are swallowed.
                                if (success) {
                                    result!!.version()?.let {
                                        dirConfig.saveProductVersion(it.toInt())
                                    }

                                    try {
                                        val configList =
                                                collectKitItemCodes(
                                                        itemList
                                                )
                                        dispatchUpdateState(
                                                updateResult = UpdateResult(
                                                        result.version()!!.toInt(), productId, keyList, configList, 100
                                                ),
                                                updateState = UpdateState("updatefinish", -1, 0, 0, 0)
                                        )
                                    } catch (throwable: Throwable) {
                                    }
                                }
                            }

                            try {
                                // These are the codes the kit actually returned.
                                val kitConfigCodes = CopyOnWriteArrayList<String>()
                                logInfo("syncRemoteKitConfigs kit反馈的配置列表 : $kitConfigCodes ")
                                itemList.filter { !it.updateConfigItem?.config_code.isNullOrEmpty() }.forEach {
                                    kitConfigCodes.add(it.updateConfigItem?.config_code!!)
                                }
                                // Keys the kit did not cover. Example: keyList [A, B, C] with kit
                                // items for A give [B, C]. A server check runs only if some of
                                // these have no local copy and kit mode isn't forced, and even
                                // then it is sent the full keyList and request list.
                                val subKeyList = keyList.minus(kitConfigCodes)

                                if (subKeyList.isNotEmpty() && !checkLocalConfigCodes(subKeyList) && isNormalMode()) {
                                    doCheckUpdate(context, checkUpdateList, productId, keyList)
                                } else {
                                    logInfo("syncRemoteKitConfigs keyList : $subKeyList 剩余的配置都存在或者更新过")
                                }
                            } catch (throwable: Throwable) {
                            }
                        } else if (isNormalMode() && !checkLocalConfigCodes(keyList)) {
                            // When the kit gave no parseable list, the server check runs only in
                            // normal mode and only if some key has no local copy.
                            doCheckUpdate(context,
                                    checkUpdateList, productId, keyList
                            )
                        }

                        // Persists the version saves from loadAllKitSource, then releases the page
                        // keys for this callback.
                        dirConfig.commit()
                        pageCache.release(keyList)
                    }
                })
            } else {
                pageCache.release(keyList)
            }
            // Called once the kit request has been handed to KitManager, or right after a null
            // URI. It does not wait for the callback.
            controller.kitHelper().markSyncRequested()
        } catch (throwable: Throwable) {
            logInfo("syncRemoteKitConfigs 发起同步失败")
            pageCache.release(keyList)
        }
    }


    private fun loadAllKitSource(
            keyList: List<String>,
            context: Context,
            sourceList: List<ConfigWrapper>,
            productId: String,
            newVersion: Int
    ): Boolean {

        // Starts true and is ANDed with each kit load, so a single failure makes the whole run
        // false.
        var result = true
        val total = sourceList.size
        var completed = 0
        sourceList.forEach {

            // A missing version counts as 0, so the item ends in the error branch below.
            // config_code must be non-null or the !! throws and stops the loop.
            val maxVersion = it.updateConfigItem?.version ?: 0
            val configVersion = getLocalVersion(it.updateConfigItem?.config_code!!)

            logInfo("loadAllKitSource config code : ${it.updateConfigItem?.config_code}")
            logInfo("loadAllKitSource local configCacheVersion : $configVersion")
            logInfo("loadAllKitSource kit : ${it.updateConfigItem?.config_version}")

            // Every item counts toward progress, including those skipped, deleted or reported as
            // errors.
            completed++
            if (maxVersion > 0) {

                // Same version and no inline content means the local copy is current: it is
                // reported with -5 and nothing is loaded.
                if (configVersion == maxVersion && it.updateConfigItem?.content == null) {
                    it.updateConfigItem?.let {
                        notifyConfigExists(it)
                    }
                } else {

                    // A local version at or below the server's is loaded, which covers equal
                    // versions that carry content. Example: local 3, server 5 loads. Local 6,
                    // server 5 gives -8 for type 3 and -5 otherwise.
                    if (configVersion <= maxVersion) {

                        logInfo("$it", "Down[${it.updateConfigItem!!.config_code}]")
                        stateListener.onConfigLoading(
                                it.updateConfigItem?.type!!,
                                it.updateConfigItem?.config_code!!,
                                maxVersion
                        )

                        synchronized(lock) {
                            // The code is marked pending before loading so onConfigFinished can
                            // clear it later.
                            pendingConfigCodes.add(it.updateConfigItem!!.config_code!!)
                        }

                        // Kotlin's and doesn't short-circuit, so later items still load after one
                        // fails.
                        result = result and loadKitSource(context, it, newVersion)
                    } else {

                        if (it.updateConfigItem?.type == 3) {
                            notifyConfigError(it.updateConfigItem!!, configVersion)
                        } else {
                            it.updateConfigItem?.let {
                                notifyConfigExists(it)
                            }
                        }
                    }

                }

            } else if (maxVersion == -1) {

                // Version -1 asks for the local copy to be removed. Type-3 items are reported with
                // -8 instead of being deleted.
                if (it.updateConfigItem?.type == 3) {
                    notifyConfigError(it.updateConfigItem!!, configVersion)
                } else {
                    val configCode = it.updateConfigItem?.config_code!!
                    // When the item has no type, it is inferred from which local file exists: the
                    // type-1 path is checked first, then type 2, and 3 is used when neither
                    // exists.
                    val type = if (it.updateConfigItem?.type == null) {
                        val tempPath = dirConfig.pathOf(
                                configCode,
                                getLocalVersion(configCode),
                                1
                        )
                        val tempFile = File(tempPath)
                        if (tempFile.exists()) {
                            1
                        } else {
                            val zipPath = dirConfig.pathOf(
                                    configCode,
                                    getLocalVersion(configCode),
                                    2
                            )
                            val zipFile = File(zipPath)
                            if (zipFile.exists()) {
                                2
                            } else {
                                3
                            }
                        }
                    } else it.updateConfigItem?.type!!

                    val localPath = dirConfig.pathOf(
                            configCode,
                            getLocalVersion(configCode),
                            type
                    )
                    val localFile = File(localPath)
                    if (localFile.exists()) {
                        // The file is deleted through dirConfig, and then onConfigFileDeleted is
                        // called with the wrapper's file info. downloadResult must be non-null
                        // here.
                        dirConfig.deleteConfig(configCode, type, localFile)

                        logInfo("start delete local ConfigItem: $localFile", "Clean")

                        it.downloadResult!!.fileInfo()?.let { fileInfo ->
                            stateListener.onConfigFileDeleted(fileInfo, localFile.path)
                        }

                    } else {
                        // With no local file to delete, the item is reported with -8 and version
                        // -1.
                        logInfo("unavailable module was found $configCode", "Clean")
                        it.updateConfigItem?.let { item ->
                            notifyConfigError(item, maxVersion)
                        }
                    }
                }


            } else if (maxVersion == -2) {
                // Version -2 is always reported with type 0, whatever the item's own type is.
                notifyRemoteConfigError(it.updateConfigItem!!.config_code!!, 0)
            } else if (maxVersion == 0) {
                // Version 0 is reported with type 0 and error code -3. Other negative versions
                // fall through with no notification.
                val logTag = it.updateConfigItem!!.config_code!! + "]"
                val msg =
                        "$logTag，请检查对应配置项是否正确！！"
                logger.warn("DataSource", msg)
                stateListener.onConfigFailed(
                        0,
                        it.updateConfigItem?.config_code!!,
                        -3,
                        IllegalArgumentException(msg)
                )
            }

            try {
                // Progress is completed/total × 100, raised to at least 5 and held at 99, so 100
                // only comes from the final success report. Examples: 1 of 30 gives 3.3, raised to
                // 5. 2 of 3 gives 66.7, sent as 66. 3 of 3 gives 100, sent as 99.
                val progress = (completed.toFloat() / total) * 100
                val p = if (progress < 5.0f) 5.0f else progress
                val percent = if (p >= 100) 99.0f else p
                logInfo("$percent", "Down[${it.updateConfigItem?.config_code}]")
                // The code list is rebuilt from every wrapper on each iteration.
                val configList = collectKitItemCodes(sourceList)
                dispatchUpdateState(
                        updateResult = UpdateResult(
                                newVersion, productId, keyList, configList, percent.toInt()
                        ),
                        updateState = UpdateState(
                                it.updateConfigItem?.config_code!!,
                                it.updateConfigItem?.type!!,
                                it.updateConfigItem?.version!!,
                                (if (it.updateConfigItem?.version!! > 0) it.updateConfigItem?.config_version!! else it.updateConfigItem?.version!!),
                                newVersion
                        )
                )
            } catch (throwable: Throwable) {
                // A failure while building the report (for example a null type behind !!) is only
                // logged, and the loop goes on.
                logInfo("$throwable", "Down[${it.updateConfigItem?.config_code}]")
            }

        }

        // The last-check time is stored under "<productId>-lastCheckUpdateTime" only when every
        // load in the run succeeded.
        if (result) {
            val timeMillis = System.currentTimeMillis()
            controller.storage().putLong("$productId-lastCheckUpdateTime", timeMillis)
        }

        return result
    }


    // 校验 kit 下发的配置文件并按类型解压存放
    private fun loadKitSource(
            context: Context,
            loader: ConfigWrapper,
            newVersion: Int
    ): Boolean {
        var result = false
        // A wrapper without an item gets no record. The result then defaults to true and the
        // finally block reports nothing.
        val record = loader.updateConfigItem?.let { updateLogic.createRecord(it) }
        val logTag = "${loader.updateConfigItem?.config_code}]"
        try {
            val downloadResult = loader.downloadResult
            if (downloadResult != null)
                logInfo("${downloadResult.fileInfo()?.configCode()}", logTag)
            logInfo("${downloadResult?.filePath()}", logTag)
            logInfo("配置项downloadRet :  [$downloadResult]", logTag)
            logInfo("${downloadResult?.filePath()}]", logTag)
            // An empty signature sends the file through decryptConfigFile's header check;
            // otherwise the file is copied as-is to a temp path. Either way the returned path
            // replaces downloadResult's path, and "" marks a decrypt failure.
            val signature = downloadResult?.fileInfo()?.signature()
            if (TextUtils.isEmpty(signature)) {
                downloadResult?.updateFilePath(decryptConfigFile(downloadResult.filePath(), downloadResult.fileInfo()?.configCode()))
            } else {
                downloadResult?.updateFilePath(copyKitFile(downloadResult.filePath(), downloadResult.fileInfo()))
            }

            // An empty path is only logged here. Whether to process still depends on
            // downloadResult.isSuccess().
            if (downloadResult?.filePath().isNullOrEmpty()) {
                logInfo("校验配置文件结果 :  [${downloadResult?.filePath()}", logTag)
            }

            // Uses the same type-to-task mapping as downloadAndCheckItem, with the record passed
            // to each task.
            if (downloadResult?.isSuccess() == true) {
                logInfo("${downloadResult.fileInfo()?.configCode()}]下载校验成功，文件目录为: ${downloadResult.filePath()}", logTag)
                logInfo("配置项downloadRet :  [$downloadResult]", logTag)
                when (loader.updateConfigItem?.type) {
                    2 -> {
                        logInfo("开始解压配置项[${downloadResult.fileInfo()?.configCode()}] 并存放至文件目录", logTag)
                        UnzipTask(dirConfig, downloadResult, record).process()
                    }
                    1 -> {
                        logInfo("开始解压配置项[${downloadResult.fileInfo()?.configCode()}", logTag)
                        logInfo("开始解压配置项tempConfigFile+[${downloadResult.filePath()}", logTag)
                        TempFileTask(dirConfig, downloadResult, record).process()
                    }
                    3 -> {
                        logInfo("开始解压配置项[${downloadResult.fileInfo()?.configCode()}", logTag)
                        ProductTask(dirConfig, downloadResult, record).process()
                    }
                    else -> {
                        logInfo("未知的配置项${downloadResult.fileInfo()?.configCode()}", logTag)
                    }
                }
            } else if (downloadResult != null) {
                logInfo("${downloadResult.fileInfo()?.configCode()}", logTag)
            }

            // Success is read from the record, and a missing record counts as success.
            result = record?.isSuccess() ?: true
        } catch (throwable: Throwable) {

            // The throwable is recorded on the record and the result stays false.
            record?.onError(throwable)

        } finally {
            // Failures reach only stateListener here. Unlike downloadAndCheckItem, nothing goes to
            // the reporter and retryNetworkTypes is left alone.
            if (record != null) {
                if (!record.isSuccess()) {
                    stateListener.onConfigFailed(
                            loader.updateConfigItem?.type!!,
                            loader.updateConfigItem?.config_code!!,
                            record.errorCode(),
                            IllegalStateException("${loader.updateConfigItem?.config_code}${record.errorMessage()}")
                    )
                } else {
                    // On success the derived config version is stored, and the update is reported
                    // with the kit result's version as the product version.
                    dirConfig.saveConfigVersion(
                            loader.updateConfigItem!!.config_code,
                            if (loader.updateConfigItem!!.version > 0) loader.updateConfigItem!!.config_version else loader.updateConfigItem!!.version
                    )

                    controller.reporter()
                            .onConfigUpdated(UpdateState(
                                    loader.updateConfigItem!!.config_code,
                                    loader.updateConfigItem!!.type,
                                    loader.updateConfigItem!!.version,
                                    (if (loader.updateConfigItem!!.version > 0) loader.updateConfigItem!!.config_version else loader.updateConfigItem!!.version),
                                    newVersion
                            ))
                }
            }

            // Report data is uploaded for both outcomes when there is a record and it yields data.
            record?.let {
                val reportData = it.reportData(context)
                reportData?.let {
                    updateLogic.report(context, "10010", "10011", it)
                }
            }
        }
        return result
    }

    private fun loadAllSource(
            keyList: List<String>,
            context: Context,
            updateList: List<UpdateConfigItem>,
            productId: String,
            responseV3: CheckUpdateConfigResponse
    ): Boolean {
        // Starts true and is ANDed with each item's download result.
        var result = true
        val total = updateList.size
        var completed: Int = 0
        // Items whose version can't be read, including any throwable during the check, are dropped
        // before the loop. They still count in total, so progress never includes them.
        updateList.filter {
            try {
                it.version != null
            } catch (throwable: Throwable) {
                false
            }
        }.forEach {
            var maxVersion = 0
            var configVersion = 0
            try {
                maxVersion = it.version
                configVersion = getLocalVersion(it.config_code)

                // Non-positive server versions are saved as both the config version and the
                // version before branching, so later getLocalVersion calls for this code,
                // including the path lookups in the -1 branch, see the value just saved.
                if (maxVersion <= 0) {
                    dirConfig.saveConfigVersion(it.config_code, it.version)
                    dirConfig.saveVersion(it.config_code, it.version)
                }
            } catch (throwable: Throwable) {
                // A throwable while reading versions skips the item without counting it toward
                // progress or reporting it.
                return@forEach
            }

            // Counted before branching, so skipped, deleted and error items all advance progress.
            completed++

            if (maxVersion > 0) {

                // Same skip rule as the kit path: an equal version without inline content is
                // reported as existing (-5).
                if (configVersion == maxVersion && it.content == null) {
                    notifyConfigExists(it)
                } else {

                    // Example: local 2, server 4 downloads. Local 5, server 4 gives -8 for type 3
                    // and -5 otherwise.
                    if (configVersion <= maxVersion) {

                        logInfo("start download ConfigItem: $it", "Down[${it.config_code}]")
                        stateListener.onConfigLoading(it.type, it.config_code, maxVersion)

                        synchronized(lock) {
                            pendingConfigCodes.add(it.config_code)
                        }

                        // Downloads run one after another on the calling thread. The
                        // non-short-circuit and keeps going after a failure.
                        result = result and downloadAndCheckItem(context, it, responseV3)
                    } else {

                        // For type-3 items a local version ahead of the server's is an error (-8).
                        // Other types are treated as already present.
                        if (it.type == 3) {
                            notifyConfigError(it, configVersion)
                        } else {
                            notifyConfigExists(it)
                        }
                    }

                }

            } else if (maxVersion == -1) {

                if (it.type == 3) {
                    notifyConfigError(it, configVersion)
                } else {
                    val configCode = it.config_code
                    // When the item has no type, it is inferred by probing the type-1 path and
                    // then the type-2 path; 3 is used when neither file exists.
                    val type = if (it.type == null) {
                        val tempPath = dirConfig.pathOf(
                                configCode,
                                getLocalVersion(configCode),
                                1
                        )
                        val tempFile = File(tempPath)
                        if (tempFile.exists()) {
                            1
                        } else {
                            val zipPath = dirConfig.pathOf(
                                    configCode,
                                    getLocalVersion(configCode),
                                    2
                            )
                            val zipFile = File(zipPath)
                            if (zipFile.exists()) {
                                2
                            } else {
                                3
                            }
                        }
                    } else it.type

                    // The local path is built from the stored version, which the save at the start
                    // of the loop may already have set to -1.
                    val localPath = dirConfig.pathOf(
                            configCode,
                            getLocalVersion(configCode),
                            type
                    )
                    val localFile = File(localPath)
                    if (localFile.exists()) {
                        // After the delete, the listener receives the type, the code, the -1
                        // version and the deleted path.
                        dirConfig.deleteConfig(configCode, type, localFile)

                        logInfo("start delete local ConfigItem: $localFile", "Clean")

                        stateListener.onConfigDeleted(type, it.config_code, maxVersion, localFile.path)

                    } else {
                        // With nothing local to remove, the item is reported with -8.
                        logInfo("unavailable module was found $configCode", "Clean")
                        notifyConfigError(it, maxVersion)
                    }
                }


            } else if (maxVersion == -2) {
                // Version -2 passes the item's own type, unlike the kit path, which always uses 0.
                notifyRemoteConfigError(it.config_code, it.type)
            } else if (maxVersion == 0) {
                // Version 0 is reported with error code -3. Other negative values fall through
                // silently.
                val logTag = "${it.config_code}]"
                val msg =
                        "$logTag，请检查对应配置项是否正确！！"
                logger.warn("DataSource", msg)
                stateListener.onConfigFailed(
                        it.type,
                        it.config_code,
                        -3,
                        IllegalArgumentException(msg)
                )
            }

            try {
                // Uses the same 5-to-99 clamping as the kit path. Example: 1 of 4 items gives 25
                // and 4 of 4 gives 99.
                val progress = (completed.toFloat() / total) * 100

                val p = if (progress < 5.0f) 5.0f else progress
                val percent = if (p >= 100) 99.0f else p
                logInfo("start update progress percent : $percent", "Down[${it.config_code}]")
                // The code list sent is every item in the response, not only the ones that were
                // downloaded.
                dispatchUpdateState(
                        updateResult = UpdateResult(
                                responseV3.product_version, productId, keyList, collectUpdateCodes(responseV3.item),
                                percent.toInt()
                        ),
                        updateState = UpdateState(
                                it.config_code,
                                it.type,
                                it.version,
                                (if (it.version > 0) it.config_version else it.version),
                                responseV3.product_version
                        )
                )
            } catch (throwable: Throwable) {
                logInfo("start update progress throwable : $throwable", "Down[${it.config_code}]")
            }

        }

        // The last-check timestamp is written only when no download in the run failed.
        if (result) {
            val timeMillis = System.currentTimeMillis()
            controller.storage().putLong("$productId-lastCheckUpdateTime", timeMillis)
        }

        return result
    }


}
