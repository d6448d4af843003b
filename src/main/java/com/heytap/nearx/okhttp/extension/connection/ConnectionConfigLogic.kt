package com.heytap.nearx.okhttp.extension.connection

import com.heytap.common.HeyLogger
import com.heytap.nearx.okhttp.extension.HeyConfig
import com.heytap.nearx.okhttp.extension.util.ProductLogicCache
import com.heytap.nearx.tangramconfig.CloudConfig

/** The product's connection settings: keeps the cloud config they come with, and what is handed with it. */
class ConnectionConfigLogic(val productId: String) {
    var cloudConfig: CloudConfig? = null
        private set
    var heyConfig: HeyConfig? = null
        private set
    var logger: HeyLogger? = null
        private set

    fun setCloudConfigCtrl(cloudConfig: CloudConfig, heyConfig: HeyConfig, logger: HeyLogger) {
        this.cloudConfig = cloudConfig
        this.heyConfig = heyConfig
        this.logger = logger
    }
}

object ConnectionLogicCache : ProductLogicCache<ConnectionConfigLogic>(::ConnectionConfigLogic)
