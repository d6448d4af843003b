/*
 * An IOException carrying an ErrorCode; without a message it reads "stream was reset: " plus the
 * code.
 */
package com.heytap.nearx.okhttp3.internal.http2

import java.io.IOException

open class StreamResetException @JvmOverloads constructor(
    @JvmField val errorCode: ErrorCode,
    message: String? = null
) : IOException(message ?: "stream was reset: $errorCode")
