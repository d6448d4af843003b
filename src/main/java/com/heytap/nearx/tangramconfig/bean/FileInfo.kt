package com.heytap.nearx.tangramconfig.bean

/** What a config file is: its code, version and, when it carries one apart, its signature. */
class FileInfo(private val configCode: String?, private val version: Int?, private val signature: String?) {

    fun configCode(): String? = configCode

    fun version(): Int? = version

    fun signature(): String? = signature

    override fun toString(): String = "FileInfo(configCode=$configCode, version=$version)"
}
