package com.heytap.nearx.tangramconfig.core

/** Where a config's file of a version lives: 1 a file, 2 an unzipped folder, 3 a product file. */
interface ConfigPaths {
    fun pathOf(configCode: String, version: Int, type: Int = 1, fileTag: String = "config"): String
}
