package com.heytap.nearx.okhttp.extension.timeouts

import com.heytap.common.HeyLogger
import com.heytap.nearx.okhttp.extension.HeyConfig
import com.heytap.nearx.okhttp.extension.util.ProductLogicCache
import com.heytap.nearx.tangramconfig.CloudConfig

/** The product's timeout settings: keeps the cloud config they come with, and what is handed with it. */
class TimeoutsLogic(val productId: String) {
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

object TimeoutsLogicCache : ProductLogicCache<TimeoutsLogic>(::TimeoutsLogic)
