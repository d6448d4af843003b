/*
 * Checks that SpecialConnectionStub, added as a client interceptor, reports the outcome of each
 * call to the DnsInterceptorHolder registered on its HeyCenter through markConnectResult. A
 * Recorder answers for each of the two registered components and keeps every call made on it. Each
 * test reads the recorded calls by method name after its requests finish. The arguments checked
 * are host, port, request tag key, a success flag and a message. Marks are expected for plain
 * responses and also for connections that are refused or time out. No marks are expected while the
 * network prefs report disabled.
 */
package com.heytap.nearx.okhttp.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.heytap.common.HeyLogger;
import com.heytap.common.LogLevel;
import com.heytap.common.bean.RequestTag;
import com.heytap.common.iinterface.DnsInterceptorHolder;
import com.heytap.common.iinterface.NetworkPrefsHolder;
import com.heytap.nearx.okhttp3.OkHttpClient;
import com.heytap.nearx.okhttp3.Request;
import com.heytap.nearx.okhttp3.Response;
import com.heytap.nearx.taphttp.core.HeyCenter;
import com.ixtavio.mobad.testing.Recorder;

import java.io.IOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpecialConnectionStubTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Answers the stub's isEnabled query; the value is set in setUp and changed per test.
     */
    private final Recorder prefs = new Recorder();
    /**
     * Records every markConnectResult call, in call order, so tests can index the marks by
     * request.
     */
    private final Recorder dns = new Recorder();
    private OkHttpClient client;

    @Before
    public void setUp() throws IOException {
        server.start();
        // The components must be registered on this HeyCenter before it is handed to the stub
        // below, because the stub reaches them through it.
        HeyCenter heyCenter = new HeyCenter(RuntimeEnvironment.getApplication(), new HeyLogger(LogLevel.LEVEL_NONE));
        heyCenter.regComponent(NetworkPrefsHolder.class, prefs.as(NetworkPrefsHolder.class));
        heyCenter.regComponent(DnsInterceptorHolder.class, dns.as(DnsInterceptorHolder.class));
        // Enabled by default so every call is marked; the last test switches this off after the
        // client is built.
        prefs.answers.put("isEnabled", true);
        // The short read timeout makes the NO_RESPONSE case in the second test fail quickly with
        // SocketTimeoutException instead of hanging.
        client = new OkHttpClient.Builder()
                .readTimeout(300, TimeUnit.MILLISECONDS)
                .addInterceptor(new SpecialConnectionStub(heyCenter))
                .build();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Sends one request through the client and closes the response before returning it, so callers
     * may only read its status code. A RequestTag is attached only for a non-null tag; untagged
     * calls are expected to be marked with an empty key.
     */
    private Response call(okhttp3.HttpUrl url, String tag) throws IOException {
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(url);
        if (tag != null) {
            request.tag(RequestTag.class, new RequestTag(tag));
        }
        Response response = client.newCall(new Request(request.build(), false)).execute();
        response.close();
        return response;
    }

    @Test
    public void marksEachResponseOfTheHostAndPort() throws IOException {
        server.enqueue(new MockResponse().setResponseCode(200));
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setResponseCode(399));
        server.enqueue(new MockResponse().setResponseCode(404));

        assertEquals(200, call(server.url("/a"), "key-1").getCode());
        assertEquals(503, call(server.url("/b"), null).getCode());
        call(server.url("/c"), null);
        call(server.url("/d"), null);

        List<Recorder.Call> marks = dns.named("markConnectResult");
        assertEquals(4, marks.size());
        assertEquals(server.getHostName(), marks.get(0).args[0]);
        assertEquals(server.getPort(), marks.get(0).args[1]);
        assertEquals("key-1", marks.get(0).args[2]);
        assertEquals(true, marks.get(0).args[3]);
        assertEquals("rsp code 200", marks.get(0).args[4]);
        // The untagged second call is marked with "" rather than null.
        assertEquals("", marks.get(1).args[2]);
        assertEquals(false, marks.get(1).args[3]);
        // 200 and 404 are recorded as successes, while 503 and 399 are recorded as failures.
        assertEquals(false, marks.get(2).args[3]);
        assertEquals(true, marks.get(3).args[3]);
    }

    @Test
    public void refusedAndTimedOutConnectionsAreFailures() throws IOException {
        int closedPort;
        // Binding port 0 lets the system pick a free port; closing the socket at once leaves
        // nothing listening there, so the connect is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            // The ConnectException still reaches the caller, and the stub marks the failure before
            // rethrowing it.
            call(okhttp3.HttpUrl.get("http://127.0.0.1:" + closedPort + "/"), null);
            fail();
        } catch (ConnectException expected) {
            // thrown on after marking
        }
        // The server keeps the connection open without answering, so the 300 ms read timeout
        // fires.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        try {
            call(server.url("/slow"), null);
            fail();
        } catch (SocketTimeoutException expected) {
            // thrown on after marking
        }

        List<Recorder.Call> marks = dns.named("markConnectResult");
        // Exactly one mark per failed call; the first message carries the exception's class name.
        assertEquals(2, marks.size());
        assertEquals("127.0.0.1", marks.get(0).args[0]);
        assertEquals(closedPort, marks.get(0).args[1]);
        assertFalse((Boolean) marks.get(0).args[3]);
        assertTrue(((String) marks.get(0).args[4]).contains("ConnectException"));
        assertFalse((Boolean) marks.get(1).args[3]);
    }

    @Test
    public void marksNothingWhenNetworkPrefsAreDisabled() throws IOException {
        // Changing the answer after setUp shows the flag is read when a call runs, not when the
        // client is built.
        prefs.answers.put("isEnabled", false);
        server.enqueue(new MockResponse().setResponseCode(502));

        // The 502 still comes back to the caller unchanged; only the marking is skipped.
        assertEquals(502, call(server.url("/"), "key").getCode());
        assertTrue(dns.named("markConnectResult").isEmpty());
    }
}
