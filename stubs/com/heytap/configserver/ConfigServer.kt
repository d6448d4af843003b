// Stand-in for HeyTap's cloud config server: a small HTTP server on loopback. It answers a product's
// check-update with the configs it holds that are newer than the caller's (or withdrawn), and serves
// their files, each signed (SHA256withECDSA, Base64) with the private key it is given.
package com.heytap.configserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.PrivateKey
import java.security.Signature
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class ConfigServer(private val signingKey: PrivateKey) : Closeable {

    private class Config(val type: Int, val version: Int, val bytes: ByteArray, val signature: String,
                         val wifiOnly: Boolean, val embedded: Boolean)

    private val products = ConcurrentHashMap<String, ConcurrentHashMap<String, Config>>()
    private val productVersions = ConcurrentHashMap<String, Int>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val checkCount = AtomicInteger()

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    /** The base URL the cloud config's host setting points at. */
    fun host(): String = "http://127.0.0.1:${server.address.port}"

    /** Holds a config at [version] for the product (type 1 file, 2 zip, 3 product), signed with [signer]. */
    @JvmOverloads
    fun put(productId: String, code: String, type: Int, version: Int, bytes: ByteArray, wifiOnly: Boolean = false,
            embedded: Boolean = false, signer: PrivateKey = signingKey) {
        products.getOrPut(productId) { ConcurrentHashMap() }[code] =
            Config(type, version, bytes, sign(bytes, signer), wifiOnly, embedded)
        productVersions.merge(productId, 1, Int::plus)
    }

    /** Withdraws a config: checks answer it with version -1. */
    fun withdraw(productId: String, code: String) {
        products[productId]?.computeIfPresent(code) { _, config -> Config(config.type, -1, ByteArray(0), "", false, false) }
        productVersions.merge(productId, 1, Int::plus)
    }

    private fun sign(bytes: ByteArray, key: PrivateKey): String = Base64.getEncoder().encodeToString(
        Signature.getInstance("SHA256withECDSA").run {
            initSign(key)
            update(bytes)
            sign()
        })

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/').split('/')
        when {
            // v5/sdk/<product>/checkUpdate
            path.size == 4 && path[3] == "checkUpdate" -> {
                checkCount.incrementAndGet()
                val request = JSONObject(String(exchange.requestBody.readBytes()))
                respond(exchange, 200, checkUpdate(path[2], request.getJSONArray("item")).toString().toByteArray())
            }
            // files/<product>/<code>/<version>
            path.size == 4 && path[0] == "files" -> {
                val config = products[path[1]]?.get(path[2])
                if (config == null || config.version.toString() != path[3]) respond(exchange, 404, ByteArray(0))
                else respond(exchange, 200, config.bytes)
            }
            else -> respond(exchange, 404, ByteArray(0))
        }
    }

    private fun checkUpdate(productId: String, asked: JSONArray): JSONObject {
        val configs = products[productId] ?: emptyMap<String, Config>()
        val items = JSONArray()
        for (index in 0 until asked.length()) {
            val code = asked.getJSONObject(index).getString("config_code")
            val local = asked.getJSONObject(index).optInt("version", -1)
            val config = configs[code] ?: continue
            if (config.version != -1 && config.version <= local) continue
            if (config.version == -1 && local == -1) continue
            items.put(JSONObject().put("config_code", code).put("type", config.type).put("version", config.version)
                .put("config_version", config.version).put("download_under_wifi", if (config.wifiOnly) 1 else 0)
                .apply {
                    if (config.version > 0) {
                        put("signature", config.signature)
                        if (config.embedded) put("content", Base64.getEncoder().encodeToString(config.bytes))
                        else put("url", "${host()}/files/$productId/$code/${config.version}")
                    }
                })
        }
        val products = JSONArray()
        if (items.length() > 0) {
            products.put(JSONObject().put("product_version", productVersions[productId] ?: 0).put("item", items))
        }
        return JSONObject().put("error_code", 200).put("product", products)
    }

    private fun respond(exchange: HttpExchange, code: Int, body: ByteArray) {
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.write(body)
    }

    override fun close() {
        server.stop(0)
    }
}
