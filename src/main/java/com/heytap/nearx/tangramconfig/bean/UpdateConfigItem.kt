package com.heytap.nearx.tangramconfig.bean

/**
 * A config the server or the kit hands out: [version] is the newest version (-1 withdrawn, -2 or 0 in error),
 * [config_version] the version it is kept under; its file comes from [url] or is [content] (Base64), signed by [signature].
 */
class UpdateConfigItem(
    val config_code: String,
    val type: Int,
    val version: Int,
    val config_version: Int,
    val download_under_wifi: Int? = 0,
    val url: String? = null,
    val content: String? = null,
    val signature: String? = null
) {
    override fun toString(): String =
        "UpdateConfigItem(config_code=$config_code, type=$type, version=$version, config_version=$config_version, " +
            "download_under_wifi=$download_under_wifi, url=$url, content=${content?.length})"
}
