// Stand-in for HeyTap's config kit, another app on the device that keeps products' configs and hands
// them out through its content provider. A config is kept either with its own signature, or packed in
// the kit's file format: a header with the signature, then the content.
package com.heytap.configkit

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.security.PrivateKey
import java.security.Signature
import java.util.Base64

class ConfigKitProvider : ContentProvider() {

    override fun onCreate(): Boolean = true

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val context = context ?: return null
        return when (method) {
            "prepareSync" -> Bundle().apply { putBoolean("prepared", true) }
            "requestConfigs" -> {
                val uri = Uri.parse(arg ?: return null)
                val productId = uri.getQueryParameter("product") ?: return null
                val codes = uri.getQueryParameter("codes")?.split(',') ?: emptyList()
                val index = indexFile(context, productId).takeIf { it.exists() } ?: return null
                val stored = JSONObject(index.readText())
                val items = JSONArray()
                val configs = stored.getJSONArray("items")
                for (i in 0 until configs.length()) {
                    val item = JSONObject(configs.getJSONObject(i).toString())
                    if (item.getString("config_code") !in codes) continue
                    // each caller gets its own copy of the file
                    val copy = File(context.cacheDir, "configkit_${item.getString("config_code")}_${System.nanoTime()}")
                    File(item.getString("file")).copyTo(copy)
                    items.put(item.put("file", copy.path))
                }
                Bundle().apply {
                    putLong("version", stored.getLong("version"))
                    putString("items", items.toString())
                }
            }
            else -> null
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {

        private fun indexFile(context: Context, productId: String) = File(context.filesDir, "configkit/$productId.json")

        /**
         * The kit takes a config of a product at [productVersion]: with its signature beside it, or
         * ([signatureInHeader]) packed with the signature in the file's header.
         */
        @JvmStatic
        fun publish(context: Context, productId: String, productVersion: Long, code: String, type: Int, version: Int,
                    content: ByteArray, signer: PrivateKey, signatureInHeader: Boolean) {
            val signature = Signature.getInstance("SHA256withECDSA").run {
                initSign(signer)
                update(content)
                sign()
            }
            val file = File(context.filesDir, "configkit/files/${productId}_$code").apply { parentFile?.mkdirs() }
            val item = JSONObject().put("config_code", code).put("type", type).put("version", version)
                .put("config_version", version).put("file", file.path)
            if (signatureInHeader) {
                val zipName = "zip".toByteArray()
                file.writeBytes(ByteArrayOutputStream().also { bytes ->
                    DataOutputStream(bytes).run {
                        writeShort(0x4b49)
                        writeShort(1)
                        writeInt(2 + zipName.size + 4 + 1 + signature.size)
                        writeShort(zipName.size)
                        write(zipName)
                        writeInt(version)
                        writeByte(0)
                        write(signature)
                        write(content)
                    }
                }.toByteArray())
            } else {
                file.writeBytes(content)
                item.put("file_signature", Base64.getEncoder().encodeToString(signature))
            }
            val index = indexFile(context, productId)
            val stored = if (index.exists()) JSONObject(index.readText()) else JSONObject().put("items", JSONArray())
            val items = JSONArray()
            val old = stored.getJSONArray("items")
            for (i in 0 until old.length()) {
                if (old.getJSONObject(i).getString("config_code") != code) items.put(old.getJSONObject(i))
            }
            index.writeText(stored.put("version", productVersion).put("items", items.put(item)).toString())
        }
    }
}
