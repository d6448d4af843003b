package com.heytap.nearx.okhttp.extension.retry

/** The service the retry cloud config updates; names its config code to [com.heytap.nearx.tangramconfig.IConfigParser]. */
interface RetryUpdate
