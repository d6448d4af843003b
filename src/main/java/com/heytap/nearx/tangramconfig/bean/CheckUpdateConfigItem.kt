package com.heytap.nearx.tangramconfig.bean

/** A config code with the versions held locally, as sent to the server's check. */
class CheckUpdateConfigItem(val config_code: String, val config_version: Int?, val version: Int?) {

    override fun toString(): String = "CheckUpdateConfigItem(config_code=$config_code, config_version=$config_version, version=$version)"

    class Builder {
        var config_code: String = ""
        var config_version: Int? = null
        var version: Int? = null

        fun build() = CheckUpdateConfigItem(config_code, config_version, version)
    }
}
