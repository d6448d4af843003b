// Stand-in for HeyTap's native QUIC binding (a Rust library behind JNI). It keeps connections and
// streams by id; a connect is a UDP handshake: one datagram out, the peer's answer back within the
// timeout. No answer is a timeout, a refused port a socket failure, an empty answer a protocol error.
package com.heytap.nearx.net.quic

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.PortUnreachableException
import java.net.SocketTimeoutException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object QuicHelper {

    private class Connection(val socket: DatagramSocket, val host: String, val zeroRtt: Boolean, val rttMillis: Long) {
        val streams: MutableSet<Long> = ConcurrentHashMap.newKeySet()
    }

    private val ids = AtomicLong()
    private val connections = ConcurrentHashMap<Long, Connection>()
    private val streamOwners = ConcurrentHashMap<Long, Long>()

    /** [address] is `a.b.c.d:port` or `[v6]:port`. */
    @JvmStatic
    fun connect(address: String, host: String, timeout: Int, isZeroRtt: Boolean): Long {
        val split = address.lastIndexOf(':')
        val target = InetSocketAddress(address.substring(0, split).removePrefix("[").removeSuffix("]"),
            address.substring(split + 1).toInt())
        val socket = DatagramSocket()
        try {
            socket.soTimeout = timeout
            socket.connect(target)
            val hello = "hello $host ${if (isZeroRtt) 1 else 0}".toByteArray()
            val start = System.currentTimeMillis()
            socket.send(DatagramPacket(hello, hello.size))
            val answer = DatagramPacket(ByteArray(512), 512)
            socket.receive(answer)
            if (answer.length == 0) throw QuicProtocolException("empty handshake answer from $address")
            val id = ids.incrementAndGet()
            connections[id] = Connection(socket, host, isZeroRtt, System.currentTimeMillis() - start)
            return id
        } catch (e: SocketTimeoutException) {
            socket.close()
            throw QuicSocketTimeoutException("handshake with $address timed out after $timeout ms")
        } catch (e: PortUnreachableException) {
            socket.close()
            throw QuicSocketException("nobody listens on $address")
        } catch (e: QuicProtocolException) {
            socket.close()
            throw e
        }
    }

    @JvmStatic
    fun isConnectionClosed(connectId: Long): Boolean = connections[connectId]?.socket?.isClosed ?: true

    @JvmStatic
    fun reportInfo(connectId: Long): String? = connections[connectId]?.let {
        "host=${it.host};peer=${it.socket.remoteSocketAddress};rtt=${it.rttMillis};streams=${it.streams.size}"
    }

    @JvmStatic
    fun checkZeroRttEnable(connectId: Long): Boolean = connections[connectId]?.zeroRtt ?: false

    @JvmStatic
    fun newStream(connectId: Long, headers: Map<String, String>, outFinished: Boolean, timeout: Int): Long {
        val connection = connections[connectId]
        if (connection == null || connection.socket.isClosed) {
            throw QuicConnectionShutdownException("connection $connectId is closed")
        }
        if (headers[":method"].isNullOrEmpty()) throw QuicStreamResetException("no :method header")
        val id = ids.incrementAndGet()
        connection.streams += id
        streamOwners[id] = connectId
        return id
    }

    @JvmStatic
    fun closeStream(streamId: Long) {
        streamOwners.remove(streamId)?.let { connections[it]?.streams?.remove(streamId) }
    }

    @JvmStatic
    fun closeConnection(connectId: Long) {
        connections.remove(connectId)?.let {
            it.streams.forEach { stream -> streamOwners.remove(stream) }
            it.socket.close()
        }
    }
}
