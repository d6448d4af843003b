package com.heytap.nearx.okhttp.extension.hubble.cloudconfig

import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.okhttp.extension.util.ProductLogicCache
import com.heytap.nearx.tangramconfig.CloudConfig

/** The product's Hubble reporting settings: keeps the cloud config they come with, and what is handed with it. */
class HubbleConfigLogic(val productId: String) {
    var cloudConfig: CloudConfig? = null
        private set
    var heyCenter: HeyCenter? = null
        private set

    fun setCloudConfigCtrl(cloudConfig: CloudConfig, heyCenter: HeyCenter) {
        this.cloudConfig = cloudConfig
        this.heyCenter = heyCenter
    }
}

object HubbleLogicCache : ProductLogicCache<HubbleConfigLogic>(::HubbleConfigLogic)
