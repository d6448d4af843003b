package com.heytap.nearx.okhttp.extension

import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.tangramconfig.ISampleRateSource

/** The share of config events reported: the statistics' ratio, none while statistics are off. */
class SampleRateSourceImpl(private val statConfig: HttpStatConfig) : ISampleRateSource {

    override fun sampleRatio(): Int = if (statConfig.enable) statConfig.sampleRatio else 0
}
