package com.heytap.nearx.okhttp.extension.tlsreuse

import android.content.Context
import com.heytap.common.HeyLogger
import com.heytap.nearx.okhttp.extension.util.ProductLogicCache
import com.heytap.nearx.tangramconfig.CloudConfig

/** The product's TLS session reuse settings: keeps the cloud config they come with, and what is handed with it. */
class TlsConfigLogic(val productId: String) {
    var cloudConfig: CloudConfig? = null
        private set
    var context: Context? = null
        private set
    var logger: HeyLogger? = null
        private set

    fun setCloudConfigCtrl(cloudConfig: CloudConfig, context: Context, logger: HeyLogger) {
        this.cloudConfig = cloudConfig
        this.context = context
        this.logger = logger
    }
}

object TlsConfigCache : ProductLogicCache<TlsConfigLogic>(::TlsConfigLogic)
