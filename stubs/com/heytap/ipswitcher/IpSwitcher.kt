// Stand-in for HeyTap's IPv6 switcher library (com.heytap.ipswitcher): decides per center whether
// IPv6 addresses are tried; the product's cloud config steers it once it exists.
package com.heytap.ipswitcher

import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.tangramconfig.CloudConfig
import java.util.Collections
import java.util.WeakHashMap

class IpSwitcher private constructor() {

    private val centers = Collections.synchronizedMap(WeakHashMap<HeyCenter, CloudConfig?>())

    fun initIpSwitcher(heyCenter: HeyCenter) {
        centers[heyCenter] = null
    }

    fun initIpSwitcherConfigAfterCloudConfig(cloudConfig: CloudConfig, heyCenter: HeyCenter, productId: String) {
        heyCenter.logger.debug("IpSwitcher", "cloud config of $productId steers IPv6")
        centers[heyCenter] = cloudConfig
    }

    fun cloudConfigOf(heyCenter: HeyCenter): CloudConfig? = centers[heyCenter]

    companion object {
        private val instance = IpSwitcher()

        @JvmStatic
        fun get(): IpSwitcher = instance
    }
}
