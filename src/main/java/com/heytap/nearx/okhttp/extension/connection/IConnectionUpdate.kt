package com.heytap.nearx.okhttp.extension.connection

/** The service the connection cloud config updates; names its config code to [com.heytap.nearx.tangramconfig.IConfigParser]. */
interface IConnectionUpdate
