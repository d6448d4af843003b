package com.heytap.nearx.okhttp.extension.util

import java.util.concurrent.ConcurrentHashMap

/** One logic per product id, made on first use. */
open class ProductLogicCache<T : Any>(private val create: (String) -> T) {

    private val logics = ConcurrentHashMap<String, T>()

    operator fun get(productId: String): T = logics.getOrPut(productId) { create(productId) }
}
