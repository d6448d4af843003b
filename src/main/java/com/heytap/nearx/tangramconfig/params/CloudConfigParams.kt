package com.heytap.nearx.tangramconfig.params

/** What the config server is told about the device, with each check. */
class CloudConfigParams(val brandId: String, val builderNum: String, val region: String) {

    fun toMap(): Map<String, String> = mapOf("brand" to brandId, "build_number" to builderNum, "region" to region)
}
