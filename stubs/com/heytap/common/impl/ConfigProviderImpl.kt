// Stand-in for HeyTap's common network library (com.heytap.common): the app's config provider.
package com.heytap.common.impl

import android.content.Context
import com.heytap.common.HeyLogger
import com.heytap.common.iinterface.ConfigProvider

class ConfigProviderImpl(val context: Context, val logger: HeyLogger) : ConfigProvider
