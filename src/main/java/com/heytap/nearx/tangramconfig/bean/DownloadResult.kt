package com.heytap.nearx.tangramconfig.bean

/** A config file fetched and verified, or not; its path may change while it is checked. */
class DownloadResult(private val success: Boolean, private val fileInfo: FileInfo?, private var filePath: String?) {

    fun isSuccess(): Boolean = success && !filePath.isNullOrEmpty()

    fun fileInfo(): FileInfo? = fileInfo

    fun filePath(): String? = filePath

    fun updateFilePath(path: String) {
        filePath = path
    }

    override fun toString(): String = "DownloadResult(success=$success, fileInfo=$fileInfo, filePath=$filePath)"
}
