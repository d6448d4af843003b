// Stand-in for HeyTap's base library (com.heytap.baselib): signature checks, handed on to the JDK's java.security.
package com.heytap.baselib.utils

import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

class SecurityUtils {

    object ECDSA {

        /** Whether [sign] is a SHA256withECDSA signature of [data] by the key [publicKey] (Base64 X.509). */
        @JvmStatic
        fun verify(data: ByteArray, sign: ByteArray, publicKey: String): Boolean = try {
            val key = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)))
            Signature.getInstance("SHA256withECDSA").run {
                initVerify(key)
                update(data)
                verify(sign)
            }
        } catch (e: Exception) {
            false
        }
    }
}
