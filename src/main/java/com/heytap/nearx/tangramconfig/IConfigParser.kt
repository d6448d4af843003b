package com.heytap.nearx.tangramconfig

/** Names the config code behind a service class, or null when the service has none. */
interface IConfigParser {
    fun configCode(service: Class<*>): String?
}
