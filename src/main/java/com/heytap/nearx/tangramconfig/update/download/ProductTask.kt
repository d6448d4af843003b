/*
 * Moves a verified type 3 temp file to the product path, overwriting what is there, and marks the
 * record stored. Unlike ConfigFiles.place, it stages no version in DirConfig.
 */
package com.heytap.nearx.tangramconfig.update.download

import com.heytap.nearx.tangramconfig.bean.DownloadResult
import com.heytap.nearx.tangramconfig.bean.TaskStat
import com.heytap.nearx.tangramconfig.core.ConfigPaths
import java.io.File

/** Stores a type 3 (product) config in its place. */
class ProductTask(private val paths: ConfigPaths, private val result: DownloadResult, private val record: TaskStat?) {

    fun process() {
        // A missing code, version or path makes this a no-op that leaves the record unfinished.
        val code = result.fileInfo()?.configCode() ?: return
        val version = result.fileInfo()?.version() ?: return
        val temp = File(result.filePath() ?: return)
        val target = File(paths.pathOf(code, version, 3))
        temp.copyTo(target, overwrite = true)
        temp.delete()
        result.updateFilePath(target.path)
        record?.setErrorCode(0)
    }
}
