/*
 * Builds a connection entity from cloud JSON in which specify_hosts and ipconnect_times_json are
 * JSON text held inside strings. The test then checks the connect times for each mode and the
 * protocol looked up for each host.
 */
package com.heytap.nearx.okhttp.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.heytap.nearx.okhttp.extension.connection.ConnectionEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionEntityTest {

    @Test
    public void parsesTimesPerModeAndSpecifiedHosts() throws Exception {
        // Both nested values are strings, not JSON arrays or objects, so parsing must read them as
        // JSON text.
        JSONObject json = new JSONObject()
                .put("enable", 1)
                .put("protocol", "quic")
                .put("specify_hosts", "[{\"host\":\"a.test\",\"protocol\":\"h3\"},{\"host\":\"b.test\",\"protocol\":\"tcp\"}]")
                .put("ipconnect_times_json", "{\"tcp_max\":3,\"quic_max\":2,\"muti_race_max\":5}");

        ConnectionEntity entity = ConnectionEntity.json2Entry(json);

        assertEquals(1, entity.getEnable());
        // The mode name plus "_max" is the key: "tcp" reads tcp_max, which is 3.
        assertEquals(3, entity.ipConnectTimes("tcp"));
        assertEquals(2, entity.ipConnectTimes("quic"));
        assertEquals(5, entity.ipConnectTimes("muti_race"));
        // A mode missing from the times JSON answers 0.
        assertEquals(0, entity.ipConnectTimes("udp"));
        assertEquals("tcp", entity.inSpecifyHosts("b.test").getProtocol());
        assertEquals("h3", entity.inSpecifyHosts("a.test").getProtocol());
        // A host that is not listed answers null, not a default protocol.
        assertNull(entity.inSpecifyHosts("c.test"));
    }
}
