package com.heytap.nearx.okhttp.extension.gslbconfig

/** The service the GSLB cloud config updates; names its config code to [com.heytap.nearx.tangramconfig.IConfigParser]. */
interface GslbUpdate
