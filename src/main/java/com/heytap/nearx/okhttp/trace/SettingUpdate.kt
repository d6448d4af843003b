package com.heytap.nearx.okhttp.trace

/** The service the trace cloud config updates; names its config code to [com.heytap.nearx.tangramconfig.IConfigParser]. */
interface SettingUpdate
