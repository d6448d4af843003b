package com.heytap.nearx.okhttp.extension.timeouts

/** The service the timeout cloud config updates; names its config code to [com.heytap.nearx.tangramconfig.IConfigParser]. */
interface ITimeoutsUpdate
