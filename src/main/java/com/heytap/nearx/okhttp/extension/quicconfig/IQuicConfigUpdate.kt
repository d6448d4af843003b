package com.heytap.nearx.okhttp.extension.quicconfig

/** The service the QUIC cloud config updates; names its config code to [com.heytap.nearx.tangramconfig.IConfigParser]. */
interface IQuicConfigUpdate
