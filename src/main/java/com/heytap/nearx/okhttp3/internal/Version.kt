/*
 * Builds OkHttp's user agent from its VERSION constant.
 */
package com.heytap.nearx.okhttp3.internal

object Version {

    @JvmStatic
    fun userAgent(): String = "okhttp/${okhttp3.OkHttp.VERSION}"
}
