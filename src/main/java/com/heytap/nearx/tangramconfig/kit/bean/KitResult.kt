package com.heytap.nearx.tangramconfig.kit.bean

/** The kit's answer: the product version it holds and its configs (a JSON array). */
class KitResult(private val version: Long?, val items: String?) {

    fun version(): Long? = version

    override fun toString(): String = "KitResult(version=$version, items=$items)"
}
