// Stand-in for HeyTap's TapHttp statistics (com.heytap.nearx.taphttp.statitics): whether calls are
// counted, and the share of them (in percent) that is sampled.
package com.heytap.nearx.taphttp.statitics

class HttpStatConfig(val enable: Boolean, val sampleRatio: Int)
