package com.heytap.nearx.tangramconfig.update

import com.heytap.nearx.tangramconfig.bean.DownloadResult
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem

/** A config the kit hands over: what it is and the file it comes in. */
class ConfigWrapper(val updateConfigItem: UpdateConfigItem?, val downloadResult: DownloadResult?) {

    override fun toString(): String = "ConfigWrapper(item=$updateConfigItem, download=$downloadResult)"
}
