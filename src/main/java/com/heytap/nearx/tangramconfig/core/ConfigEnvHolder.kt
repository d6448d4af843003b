package com.heytap.nearx.tangramconfig.core

import com.heytap.nearx.tangramconfig.ConfigEnv

/** The config server of an environment: the system property `tangramconfig.host.<env>`, "" when unset. */
class ConfigEnvHolder(private val env: ConfigEnv) {

    fun host(): String = System.getProperty("tangramconfig.host.${env.name.lowercase()}", "")
}
