package com.heytap.nearx.okhttp.extension.retry

import com.heytap.nearx.okhttp.extension.util.ProductLogicCache
import com.heytap.nearx.tangramconfig.CloudConfig

/** The product's retry settings: keeps the cloud config they come with, and what is handed with it. */
class RetryLogic(val productId: String) {
    var cloudConfig: CloudConfig? = null
        private set

    fun setCloudConfigCtrl(cloudConfig: CloudConfig) {
        this.cloudConfig = cloudConfig
    }
}

object RetryLogicCache : ProductLogicCache<RetryLogic>(::RetryLogic)
