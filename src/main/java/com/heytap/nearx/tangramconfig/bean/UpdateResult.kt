package com.heytap.nearx.tangramconfig.bean

/** How far a product's update is, in percent, and which codes it brings. */
class UpdateResult(
    val version: Int,
    val productId: String,
    val keyList: List<String>,
    val codes: List<String>,
    val progress: Int
) {
    constructor(keyList: List<String>, progress: Int) : this(-1, "", keyList, emptyList(), progress)

    override fun toString(): String = "UpdateResult(version=$version, productId=$productId, keys=$keyList, codes=$codes, progress=$progress)"
}
