package com.heytap.nearx.okhttp3.internal.http2

import java.io.IOException

/** The connection was shut down before a stream could be made on it. */
class ConnectionShutdownException : IOException()
