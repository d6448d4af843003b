/*
 * Selects test or release; its lowercased name picks the config host property.
 */
package com.heytap.nearx.tangramconfig

enum class ConfigEnv {
    TEST, RELEASE
}
