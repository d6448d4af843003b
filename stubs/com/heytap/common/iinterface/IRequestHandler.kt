// Stand-in for HeyTap's common network library (com.heytap.common): sends a plain request for the
// libraries that ride on the network stack (cloud config, detectors).
package com.heytap.common.iinterface

import java.io.IOException

interface IRequestHandler {
    /** GET when [body] is null, else POST; the response body, or an IOException for a failure or a code >= 300. */
    @Throws(IOException::class)
    fun doRequest(url: String, headers: Map<String, String>, body: ByteArray?): ByteArray
}
