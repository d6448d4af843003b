package com.heytap.nearx.tangramconfig.bean

/** A product's answer to a check: its version and the configs to update. */
class CheckUpdateConfigResponse(val product_version: Int, val item: List<UpdateConfigItem>?)

/** The server's answer to a check. */
class CheckUpdateResponse(val error_code: Int, val product: List<CheckUpdateConfigResponse>)
