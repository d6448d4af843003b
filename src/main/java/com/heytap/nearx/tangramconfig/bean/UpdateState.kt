package com.heytap.nearx.tangramconfig.bean

/** The state of one config code (or, for the whole update, a word like "updatefinish") after a step. */
class UpdateState(
    val code: String,
    val type: Int,
    val version: Int,
    val configVersion: Int,
    val productVersion: Int,
    val msg: String = ""
) {
    constructor(flag: Boolean, msg: String) : this(if (flag) "success" else "", -1, 0, 0, 0, msg)

    override fun toString(): String =
        "UpdateState(code=$code, type=$type, version=$version, configVersion=$configVersion, productVersion=$productVersion, msg=$msg)"
}
