package com.heytap.nearx.tangramconfig.core

/** Converts a query value into the form the storage keys it by. */
interface Convertible {
    fun convertValue(value: Any?): Any
}
