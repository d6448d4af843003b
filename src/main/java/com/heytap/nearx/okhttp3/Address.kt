/*
 * Wraps the HttpUrl a connection targets; url() returns it unchanged.
 */
package com.heytap.nearx.okhttp3

class Address(private val url: HttpUrl) {

    fun url(): HttpUrl = url
}
