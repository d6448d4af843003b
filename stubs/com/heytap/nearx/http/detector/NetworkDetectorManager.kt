// Stand-in for HeyTap's network detector (com.heytap.nearx.http.detector): the detector of a product.
package com.heytap.nearx.http.detector

import android.content.Context

class NetworkDetectorManager(val context: Context, val productId: String)
