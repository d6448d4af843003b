package com.heytap.nearx.tangramconfig

/** The share, in percent, of config events that are reported. */
interface ISampleRateSource {
    fun sampleRatio(): Int
}
