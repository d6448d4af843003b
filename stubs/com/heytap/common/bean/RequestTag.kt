// Stand-in for HeyTap's common network library (com.heytap.common): the tag a request carries.
package com.heytap.common.bean

class RequestTag(private val key: String?) {

    fun key(): String? = key
}
