package com.heytap.nearx.okhttp3.internal.connection

import java.io.IOException

/** A route could not be connected; [cause] is the first connect failure. */
class RouteException(cause: IOException) : RuntimeException(cause)
