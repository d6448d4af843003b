/*
 * A StreamResetException subtype, so handlers catching stream resets also catch it.
 */
package com.heytap.nearx.okhttp3.internal.http3

import com.heytap.nearx.okhttp3.internal.http2.ErrorCode
import com.heytap.nearx.okhttp3.internal.http2.StreamResetException

class QuicTimeoutRetryException @JvmOverloads constructor(errorCode: ErrorCode, message: String? = null) :
    StreamResetException(errorCode, message)
