// Stand-in for HeyTap's native QUIC binding (com.heytap.nearx.net.quic): the failures it reports.
package com.heytap.nearx.net.quic

import java.io.IOException

class QuicConnectionShutdownException(message: String?) : IOException(message)

class QuicStreamResetException(message: String?) : IOException(message)

class QuicSocketTimeoutException(message: String?) : IOException(message)

class QuicProtocolException(message: String?) : IOException(message)

class QuicSocketException(message: String?) : IOException(message)
