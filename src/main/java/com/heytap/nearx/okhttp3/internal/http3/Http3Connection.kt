/*
 * Wraps a native QUIC connection handle, connectId, and sends each operation through QuicHelper.
 * connect opens the connection for a route, records the request's 0-RTT flag and the stream limit,
 * and returns the wrapper. newStream then opens streams on that wrapper. Both methods turn
 * QUIC-layer exceptions into the HTTP/2 connection and stream exceptions or into a retryable
 * QuicTimeoutRetryException. The remaining accessors are synchronized on the instance, and
 * destruct frees the native connection.
 */
package com.heytap.nearx.okhttp3.internal.http3

import com.heytap.common.util.NetworkUtil
import com.heytap.nearx.net.quic.Destructor
import com.heytap.nearx.net.quic.QuicConnectionShutdownException
import com.heytap.nearx.net.quic.QuicHelper
import com.heytap.nearx.net.quic.QuicProtocolException
import com.heytap.nearx.net.quic.QuicSocketException
import com.heytap.nearx.net.quic.QuicSocketTimeoutException
import com.heytap.nearx.net.quic.QuicStreamResetException
import com.heytap.nearx.net.quic.RustObject
import com.heytap.nearx.okhttp3.Interceptor
import com.heytap.nearx.okhttp3.Route
import com.heytap.nearx.okhttp3.internal.http2.ConnectionShutdownException
import com.heytap.nearx.okhttp3.internal.http2.ErrorCode
import com.heytap.nearx.okhttp3.internal.http2.StreamResetException
import java.io.IOException

/**
 *
 * Http3Connection 用于存储 RustObject，并完成对应的生命周期。
 */
@Suppress("JniMissingFunction")
class Http3Connection private constructor(
    @field:RustObject
    val connectId: Long
) {
    /**
     * Stays true until QuicHelper reports the native connection as closed, and is queried again on
     * each read.
     */
    @get:Synchronized
    val isHealthy
        get() = !QuicHelper.isConnectionClosed(connectId)

    @get:Synchronized
    val quicReportInfo
        get() = QuicHelper.reportInfo(connectId)

    private var isZeroRttConfig: Boolean = false

    /**
     * Stays 1 unless connect overwrites it with the caller's maxConcurrentStream.
     */
    private var maxConcurrentStreams: Int = 1

    companion object {

        @JvmStatic
        @Throws(IOException::class)
        fun connect(chain: Interceptor.Chain, route: Route, timeout: Int, maxConcurrentStream: Int): Http3Connection {
            val address = route.socketAddress().address.hostAddress
            // IPv6 addresses are wrapped in brackets before the port is appended
            val formatAddress: String = "${if (NetworkUtil.isIpv4(address)) "$address:" else "[$address]:"}${route.address().url().port}"
            val host = route.address().url().host
            try {
                // The 0-RTT choice comes from the request. It is kept so that get0RttConfig can
                // report it later.
                val isZeroRtt = chain.request().isZeroRtt
                val connectId = QuicHelper.connect(formatAddress, host, timeout, isZeroRtt)
                return Http3Connection(connectId).apply {
                    this.isZeroRttConfig = isZeroRtt
                    this.maxConcurrentStreams = maxConcurrentStream
                }
            } catch (e: QuicConnectionShutdownException) {
                throw ConnectionShutdownException().also {
                    it.initCause(e)
                }
            } catch (e: QuicStreamResetException) {
                // A refused-stream reset is rethrown without the QUIC exception chained as its
                // cause.
                throw StreamResetException(ErrorCode.REFUSED_STREAM)
            } catch (e: QuicSocketTimeoutException) {
                // Socket timeouts, protocol errors and other socket errors all become a
                // QUIC_TIMEOUT retry exception that keeps the original message and cause.
                throw QuicTimeoutRetryException(ErrorCode.QUIC_TIMEOUT, e.message).also {
                    it.initCause(e)
                }
            } catch (e: QuicProtocolException) {
                throw QuicTimeoutRetryException(ErrorCode.QUIC_TIMEOUT, e.message).also {
                    it.initCause(e)
                }
            } catch (e: QuicSocketException) {
                throw QuicTimeoutRetryException(ErrorCode.QUIC_TIMEOUT, e.message).also {
                    it.initCause(e)
                }
            }
        }
    }

    @Synchronized
    fun close(app: Boolean, errorCode: Long) {

    }

    @Synchronized
    fun cancel() {

    }

    @Synchronized
    fun destruct() {
        // Releases the native connection right away on the calling thread.
        ConnectionDestructor(connectId).run()
    }

    @Synchronized
    fun maxCurrentStreams() = maxConcurrentStreams

    @Throws(IOException::class)
    fun newStream(
        requestHeaders: Map<String, String>, outFinished: Boolean, chain: Interceptor.Chain
    ): Http3Stream {
        // The chain's read and write timeouts are handed to the new stream.
        val readTimeoutMillis = chain.readTimeoutMillis()
        val writeTimeoutMillis = chain.writeTimeoutMillis()
        try {
            val streamId = QuicHelper.newStream(connectId, requestHeaders, outFinished, 3000)
            //就只有完整的Stream建立成功之后，Stream才会被创建出来。
            return Http3Stream(
                this,
                streamId,
                outFinished,
                readTimeoutMillis,
                writeTimeoutMillis
            ).apply {
                // Registers a StreamDestructor for this stream id with Destructor, so the cleanup
                // for the native stream is held alongside the stream object.
                Destructor.register(this, StreamDestructor(streamId))
            }
        } catch (e: QuicConnectionShutdownException) {
            throw ConnectionShutdownException().also {
                it.initCause(e)
            }
        } catch (e: QuicStreamResetException) {
            throw StreamResetException(ErrorCode.REFUSED_STREAM)
        } catch (e: QuicSocketTimeoutException) {
            throw QuicTimeoutRetryException(ErrorCode.QUIC_TIMEOUT, e.message).also {
                it.initCause(e)
            }
        } catch (e: QuicProtocolException) {
            throw QuicTimeoutRetryException(ErrorCode.QUIC_TIMEOUT, e.message).also {
                it.initCause(e)
            }
        } catch (e: QuicSocketException) {
            throw QuicTimeoutRetryException(ErrorCode.QUIC_TIMEOUT, e.message).also {
                it.initCause(e)
            }
        }
    }

    @Synchronized
    fun get0RttConfig() = isZeroRttConfig

    /**
     * Queries the native layer each time, unlike get0RttConfig, which returns the flag recorded at
     * connect.
     */
    @Synchronized
    fun checkZeroRttEnable() = QuicHelper.checkZeroRttEnable(connectId)
}
