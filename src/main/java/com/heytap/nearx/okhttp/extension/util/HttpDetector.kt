package com.heytap.nearx.okhttp.extension.util

import android.content.Context
import com.heytap.nearx.http.detector.NetworkDetectorManager
import com.heytap.nearx.tangramconfig.CloudConfig

object HttpDetector {

    const val DETECT_CONFIG_CODE = "NetDetect"

    /** The product's detector; its hosts come with the product's cloud config, so its code is checked too. */
    @JvmStatic
    fun create(context: Context, productId: String, cloudConfig: CloudConfig): NetworkDetectorManager {
        cloudConfig.addDefaultConfigCode(DETECT_CONFIG_CODE)
        return NetworkDetectorManager(context, productId)
    }
}
