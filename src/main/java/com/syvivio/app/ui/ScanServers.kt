package com.syvivio.app.ui

import android.content.Context
import com.syvivio.app.core.ServerDiscovery

/** Discover servers with [ServerDiscovery.scan] using its default settings. */
suspend fun scanServers(context: Context): List<ServerDiscovery.Found> = ServerDiscovery.scan(context)
