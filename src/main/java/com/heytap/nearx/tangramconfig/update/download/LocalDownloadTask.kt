package com.heytap.nearx.tangramconfig.update.download

import com.heytap.nearx.tangramconfig.bean.DownloadResult
import com.heytap.nearx.tangramconfig.bean.TaskStat
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.update.DirConfig
import java.util.Base64

/** Takes an item's file from the content embedded in the answer (Base64) and verifies it. */
class LocalDownloadTask(
    private val dirConfig: DirConfig,
    private val record: TaskStat,
    private val item: UpdateConfigItem,
    private val signatureKey: String
) {

    fun load(): DownloadResult =
        ConfigFiles.storeTemp(dirConfig, record, item, Base64.getDecoder().decode(item.content), signatureKey)
}
