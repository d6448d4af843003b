/*
 * Checks Http3Connection.connect and the streams it opens against a UDP socket on loopback that
 * plays the peer. answerOnce has that socket reply to one handshake datagram, and the connection
 * comes up only when that reply arrives. The fixed chain supplies the request and the read and
 * write timeouts that new streams take on. One test follows a connection from connect through
 * streams to destruct. One connects from inside a real client interceptor. One checks how timeouts
 * and refused peers come back as QuicTimeoutRetryException.
 */
package com.heytap.nearx.okhttp3.internal.http3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.heytap.nearx.net.quic.QuicSocketException;
import com.heytap.nearx.net.quic.QuicSocketTimeoutException;
import com.heytap.nearx.okhttp3.Address;
import com.heytap.nearx.okhttp3.HttpUrl;
import com.heytap.nearx.okhttp3.Interceptor;
import com.heytap.nearx.okhttp3.OkHttpClient;
import com.heytap.nearx.okhttp3.Request;
import com.heytap.nearx.okhttp3.Response;
import com.heytap.nearx.okhttp3.Route;
import com.heytap.nearx.okhttp3.internal.http2.ConnectionShutdownException;
import com.heytap.nearx.okhttp3.internal.http2.ErrorCode;
import com.heytap.nearx.okhttp3.internal.http2.StreamResetException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;

public class Http3ConnectionTest {
    private final DatagramSocket peer;
    /**
     * A chain that only describes the call; proceed is never expected to be reached here.
     */
    private final Interceptor.Chain chain = new Interceptor.Chain() {
        @Override
        public Request request() {
            return new Request(new okhttp3.Request.Builder().url("https://quic.test/").build(), true);
        }

        @Override
        public Response proceed(Request request) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int readTimeoutMillis() {
            // These two timeouts are asserted on the streams opened with this chain.
            return 1500;
        }

        @Override
        public int writeTimeoutMillis() {
            return 2500;
        }
    };

    public Http3ConnectionTest() throws IOException {
        peer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    }

    @After
    public void tearDown() {
        peer.close();
    }

    /**
     * The socket address names port 443, while the URL carries the peer's real port. The
     * report-info assertion expects the peer's port, so the URL port is the one the connection
     * reaches.
     */
    private Route route(int port) {
        HttpUrl url = new HttpUrl(okhttp3.HttpUrl.get("https://quic.test:" + port + "/"));
        return new Route(new Address(url), new InetSocketAddress("127.0.0.1", 443));
    }

    /** Answers one handshake datagram. */
    private void answerOnce() {
        // Runs on its own thread because receive blocks until the connection sends its first
        // datagram. The reply goes back to the sender's address, and closing the peer in tearDown
        // ends a receive that is still waiting.
        new Thread(() -> {
            try {
                DatagramPacket hello = new DatagramPacket(new byte[512], 512);
                peer.receive(hello);
                peer.send(new DatagramPacket(new byte[]{1}, 1, hello.getSocketAddress()));
            } catch (IOException ignored) {
                // the test closed the peer
            }
        }).start();
    }

    @Test(timeout = 10000)
    public void connectsOpensStreamsAndFrees() throws IOException {
        answerOnce();
        // The last argument comes back from maxCurrentStreams, as the assertion below shows.
        Http3Connection connection = Http3Connection.connect(chain, route(peer.getLocalPort()), 2000, 8);

        assertTrue(connection.isHealthy());
        assertTrue(connection.get0RttConfig());
        assertTrue(connection.checkZeroRttEnable());
        assertEquals(8, connection.maxCurrentStreams());
        Map<String, String> headers = Collections.singletonMap(":method", "GET");
        // Two streams on one connection get different IDs whichever boolean is passed.
        Http3Stream first = connection.newStream(headers, true, chain);
        Http3Stream second = connection.newStream(headers, false, chain);
        assertNotEquals(first.getStreamId(), second.getStreamId());
        // A stream takes its timeouts from the chain given to newStream.
        assertEquals(1500, first.getReadTimeoutMillis());
        assertEquals(2500, first.getWriteTimeoutMillis());
        assertTrue(((String) connection.getQuicReportInfo()).contains("host=quic.test;peer=/127.0.0.1:" + peer.getLocalPort()));
        try {
            // A header map without entries is refused with REFUSED_STREAM rather than opening a
            // stream.
            connection.newStream(Collections.emptyMap(), true, chain);
            fail();
        } catch (StreamResetException e) {
            assertEquals(ErrorCode.REFUSED_STREAM, e.errorCode);
        }

        // After destruct the connection reports unhealthy and newStream fails with
        // ConnectionShutdownException instead of a stream reset.
        connection.destruct();
        assertFalse(connection.isHealthy());
        try {
            connection.newStream(headers, true, chain);
            fail();
        } catch (ConnectionShutdownException expected) {
            // freed
        }
    }

    @Test(timeout = 10000)
    public void aZeroRttRequestAsksForZeroRttThroughAClientsChain() throws IOException {
        answerOnce();
        // An array is used so the lambda can hand out the connection it creates for the asserts
        // after the call.
        Http3Connection[] connected = new Http3Connection[1];
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(clientChain -> {
            // Connects with the chain of a live client call, then lets that call go on to the mock
            // server as normal.
            connected[0] = Http3Connection.connect(clientChain, route(peer.getLocalPort()), 2000, 1);
            return clientChain.proceed(clientChain.request());
        }).build();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse());
        try {
            // The request is built with true, and the server is shut down even if the call fails.
            client.newCall(new Request(new okhttp3.Request.Builder().url(server.url("/")).build(), true)).execute().close();
        } finally {
            server.shutdown();
        }
        // The connection is released here because nothing else frees it once the test ends.
        assertTrue(connected[0].checkZeroRttEnable());
        connected[0].destruct();
    }

    @Test(timeout = 10000)
    public void mapsNativeConnectFailures() throws IOException {
        try {
            // No answerOnce here, so the peer stays silent and the 200 value ends in a timeout.
            // assertSame on the class means a subclass of QuicSocketTimeoutException as the cause
            // would fail the test.
            Http3Connection.connect(chain, route(peer.getLocalPort()), 200, 1);
            fail();
        } catch (QuicTimeoutRetryException e) {
            assertEquals(ErrorCode.QUIC_TIMEOUT, e.errorCode);
            assertSame(QuicSocketTimeoutException.class, e.getCause().getClass());
        }
        int closedPort = peer.getLocalPort();
        // Closing the peer leaves nothing on its port; that failure is also wrapped in
        // QuicTimeoutRetryException, with a QuicSocketException cause.
        peer.close();
        try {
            Http3Connection.connect(chain, route(closedPort), 2000, 1);
            fail();
        } catch (QuicTimeoutRetryException e) {
            assertSame(QuicSocketException.class, e.getCause().getClass());
        }
    }
}
