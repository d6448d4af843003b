package com.heytap.nearx.tangramconfig.core

import com.heytap.nearx.tangramconfig.bean.FileInfo

/** Hears the state of each config code while it is checked, loaded or deleted. */
interface StateListener {
    fun onCheckStart(configCode: String)

    fun onHostUnavailable(networkType: String)

    fun onConfigLoading(type: Int, configCode: String, version: Int)

    fun onConfigFailed(type: Int, configCode: String, errorCode: Int, throwable: Throwable)

    fun onConfigDeleted(type: Int, configCode: String, version: Int, path: String)

    fun onConfigFileDeleted(fileInfo: FileInfo, path: String)
}
