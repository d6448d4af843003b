/*
 * Unpacks a downloaded type 2 config zip into the folder that ConfigFiles.place hands to the
 * lambda, and refuses any entry whose path would land outside that folder.
 */
package com.heytap.nearx.tangramconfig.update.download

import com.heytap.nearx.tangramconfig.bean.DownloadResult
import com.heytap.nearx.tangramconfig.bean.TaskStat
import com.heytap.nearx.tangramconfig.update.DirConfig
import java.io.File
import java.util.zip.ZipInputStream

/** Stores a type 2 config: the zip unpacked into a folder. */
class UnzipTask(private val dirConfig: DirConfig, private val result: DownloadResult, private val record: TaskStat?) {

    fun process() {
        ConfigFiles.place(dirConfig, result, record, 2) { zip, folder ->
            ZipInputStream(zip.inputStream()).use { input ->
                generateSequence { input.nextEntry }.forEach { entry ->
                    val file = File(folder, entry.name)
                    // Adding the separator to the canonical folder path rejects "../" entries and
                    // also sibling folders whose names only begin with this folder's name; the
                    // throw ends the unpack.
                    if (!file.canonicalPath.startsWith(folder.canonicalPath + File.separator)) throw SecurityException("${entry.name} is outside ${folder.name}")
                    // Parent folders are made for each file entry, because a zip may list a file
                    // without its folder entry or before it.
                    if (entry.isDirectory) file.mkdirs() else file.apply { parentFile?.mkdirs() }.outputStream().use { input.copyTo(it) }
                }
            }
        }
    }
}
