/*
 * Holds a connection config record whose four constructor fields are read from JSON. Two of those
 * fields are strings that hold JSON themselves and are parsed into private caches. json2Entry sets
 * the fields and then calls ipConnectTimes() and specifyHosts() to fill the caches. inSpecifyHosts
 * and ipConnectTimes(mode) read only the caches and return null or 0 until they are filled.
 * Because this is a data class, equality and copy cover only the constructor fields.
 */
package com.heytap.nearx.okhttp.extension.connection

import com.heytap.nearx.tangramconfig.anotation.FieldIndex

import org.json.JSONArray
import org.json.JSONObject

data class ConnectionEntity(
        @FieldIndex(index = 1)
        var enable: Int = 0,
        @FieldIndex(index = 2)
        var protocol: String = "quic",
        @FieldIndex(index = 3)
        var specify_hosts: String = "",
        @FieldIndex(index = 4)
        var ipconnect_times_json: String = ""
) {

    private var ipConnectTimes: IpConnectTimes? = null
    private var specifyHosts = mutableListOf<Host>()


    /**
     * Returns the first Host whose name matches exactly. Returns null when none matches or when
     * specifyHosts() has not been run.
     */
    fun inSpecifyHosts(host: String): Host? {
        return specifyHosts.filter { it.host == host }.takeIf {
            it.isNotEmpty()
        }?.first()
    }

    override fun toString(): String {
        val json = JSONObject()
        json.accumulate("enable", enable.toString())
        json.accumulate("protocol", protocol)
        json.accumulate("specify_hosts", specify_hosts)
        json.accumulate("ipconnect_times_json", ipconnect_times_json)
        return json.toString()
    }

    /**
     * Maps a mode name to its limit from the parsed cache. For example, with tcp_max 3, quic_max 2
     * and muti_race_max 1, "quic" gives 2. An unknown mode or an unparsed cache gives 0.
     */
    fun ipConnectTimes(connectMode: String): Int {
        with(ipConnectTimes) {
            return if (this == null) {
                0
            } else {
                when (connectMode) {
                    "tcp" -> {
                        this.tcp_max
                    }
                    "quic" -> {
                        this.quic_max
                    }
                    "muti_race" -> {
                        this.muti_race_max
                    }
                    else -> {
                        0
                    }
                }
            }
        }
    }

    class IpConnectTimes(val tcp_max: Int, val quic_max: Int, val muti_race_max: Int)

    class Host(val host: String, val protocol: String)

    @Throws(Exception::class)
    fun ipConnectTimes(): IpConnectTimes? {
        /**
         * An empty string leaves the cache as it was, so the result stays null until valid JSON is
         * parsed. A missing key makes getInt throw a JSONException.
         */
        if (ipconnect_times_json.isNotEmpty()) {
            val jsonObject = JSONObject(ipconnect_times_json)
            val tcp_max = jsonObject.getInt("tcp_max")
            val quic_max = jsonObject.getInt("quic_max")
            val muti_race_max = jsonObject.getInt("muti_race_max")
            ipConnectTimes = IpConnectTimes(tcp_max, quic_max, muti_race_max)
        }
        return ipConnectTimes
    }

    @Throws(Exception::class)
    fun specifyHosts(): MutableList<Host> {
        // Each item must have both host and protocol strings, or getString throws. Parsed hosts
        // are appended to the existing list rather than replacing it.
        if (specify_hosts.isNotEmpty()) {
            val jsonArray = JSONArray(specify_hosts)
            val len = jsonArray.length()
            for (i in 0 until len) {
                val item = jsonArray.getJSONObject(i)
                val host = item.getString("host")
                val protocol = item.getString("protocol")
                specifyHosts.add(Host(host, protocol))
            }
        }
        return specifyHosts
    }


    companion object {
        @JvmStatic
        @Throws(Exception::class)
        fun json2Entry(json: JSONObject): ConnectionEntity {
            return ConnectionEntity().apply {
                enable = json.getInt("enable")
                protocol = json.getString("protocol")
                specify_hosts = json.getString("specify_hosts")
                ipconnect_times_json = json.getString("ipconnect_times_json")
                ipConnectTimes()
                specifyHosts()
            }
        }
    }
}
