package com.heytap.nearx.tangramconfig.format

/**
 * Only the first `%s` is replaced, as literal text. A url without one comes back unchanged.
 */
object UrlFormatter {

    /** The url with its `%s` filled by [arg]. */
    @JvmStatic
    fun format(url: String, arg: String): String = url.replaceFirst("%s", arg)
}
