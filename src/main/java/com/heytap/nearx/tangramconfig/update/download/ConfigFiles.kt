/*
 * Holds the file steps shared by the download tasks. storeTemp checks the ECDSA signature of the
 * fetched bytes and writes them to a temp file. place then moves that temp file to the config's
 * final path and stages the new version in DirConfig. place reads the code and version from the
 * FileInfo of the result that storeTemp returned.
 */
package com.heytap.nearx.tangramconfig.update.download

import com.heytap.baselib.utils.SecurityUtils
import com.heytap.nearx.tangramconfig.bean.DownloadResult
import com.heytap.nearx.tangramconfig.bean.FileInfo
import com.heytap.nearx.tangramconfig.bean.TaskStat
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.update.DirConfig
import java.io.File
import java.util.Base64

internal object ConfigFiles {

    /** The verified bytes of an item as a temp file, or a failed result with the record's error set. */
    fun storeTemp(dirConfig: DirConfig, record: TaskStat, item: UpdateConfigItem, bytes: ByteArray, signatureKey: String): DownloadResult {
        val fileInfo = FileInfo(item.config_code, item.version, null)
        // A missing signature or one that is not valid Base64 counts as a mismatch.
        val signature = item.signature?.let { runCatching { Base64.getDecoder().decode(it) }.getOrNull() }
        if (signature == null || !SecurityUtils.ECDSA.verify(bytes, signature, signatureKey)) {
            // The -4 is set before onError, so onError keeps it instead of replacing it with -100.
            record.setErrorCode(-4)
            record.onError(SecurityException("signature of ${item.config_code} does not match"))
            return DownloadResult(false, fileInfo, null)
        }
        // The temp_file tag keeps this path apart from the final file, which uses the default tag
        // "config".
        val temp = File(dirConfig.pathOf(item.config_code, item.version, item.type, "temp_file"))
        temp.writeBytes(bytes)
        return DownloadResult(true, fileInfo, temp.path)
    }

    /** Moves a verified temp file to its place; the config's code and version come with the result. */
    fun place(dirConfig: DirConfig, result: DownloadResult, record: TaskStat?, type: Int, write: (File, File) -> Unit) {
        // A missing code, version or path makes place do nothing, and the record stays unfinished
        // at -1.
        val code = result.fileInfo()?.configCode() ?: return
        val version = result.fileInfo()?.version() ?: return
        val temp = File(result.filePath() ?: return)
        val target = File(dirConfig.pathOf(code, version, type))
        // The old file or folder is cleared first, because TempFileTask's copyTo refuses a target
        // that already exists.
        target.deleteRecursively()
        write(temp, target)
        temp.delete()
        result.updateFilePath(target.path)
        // The version is only staged here; it reaches the preferences at DirConfig.commit.
        dirConfig.saveVersion(code, version)
        record?.setErrorCode(0)
    }
}
