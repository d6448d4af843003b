/*
 * Places a type 1 config by a plain copy through ConfigFiles.place, which clears the target first
 * so copyTo finds nothing to refuse.
 */
package com.heytap.nearx.tangramconfig.update.download

import com.heytap.nearx.tangramconfig.bean.DownloadResult
import com.heytap.nearx.tangramconfig.bean.TaskStat
import com.heytap.nearx.tangramconfig.update.DirConfig

/** Stores a type 1 config: the file as it is. */
class TempFileTask(private val dirConfig: DirConfig, private val result: DownloadResult, private val record: TaskStat?) {

    fun process() {
        ConfigFiles.place(dirConfig, result, record, 1) { temp, target -> temp.copyTo(target) }
    }
}
