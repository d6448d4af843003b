package com.heytap.nearx.okhttp.extension

import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.tangramconfig.CloudConfig

/** Starts a config check when a response says the product's configs are newer than the local ones. */
class CloudConfigHeaderInterceptor(private val productId: String, private val cloudConfig: CloudConfig) :
    HeyCenter.IResponseHeaderInterceptor {

    override fun onResponseHeaders(url: String, headers: Map<String, String>) {
        val pid = headers[CloudConfig.HEADER_PRODUCT_ID]
        val version = headers[CloudConfig.HEADER_PRODUCT_VERSION]?.toIntOrNull() ?: return
        if ((pid == null || pid == productId) && version > cloudConfig.productVersion()) {
            cloudConfig.checkUpdate()
        }
    }
}
