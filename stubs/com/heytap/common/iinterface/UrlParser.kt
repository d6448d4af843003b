// Stand-in for HeyTap's common network library (com.heytap.common): splits a URL into host and port.
package com.heytap.common.iinterface

interface UrlParser {
    /** The URL's host and port, or null for a URL that doesn't parse. */
    fun parse(url: String): Pair<String, Int>?
}
