package com.heytap.nearx.tangramconfig.kit

interface KitCallback<T> {
    /** The kit's answer, null when the kit gave none. */
    fun onResult(result: T?)
}
