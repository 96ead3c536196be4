package com.syvivio.app.ui

import com.syvivio.app.core.ApiClient

/** Fetch the server info. Without an explicit scheme in [input], try the origin, then plain http, then
 *  http on port 8096 when no port is given. On failure the first error is kept, unless a later one says
 *  the host is not a SYVIVIO server. */
suspend fun fetchServerInfo(input: String, origin: String): ApiClient.ServerInfo {
    // With an explicit scheme only the origin is tried; otherwise fallbacks follow in order.
    val candidates = if (input.trim().startsWith("http", ignoreCase = true)) listOf(origin) else buildList {
        add(origin); add(origin.replaceFirst("https://", "http://"))
        if (!Regex(":\\d+$").containsMatchIn(origin)) add(origin.replaceFirst("https://", "http://") + ":8096")
    }
    var info: ApiClient.ServerInfo? = null; var last: Exception? = null
    for (base in candidates) {
        try { info = ApiClient.serverInfo(base); break } catch (e: Exception) {
            // The first error is kept, but a later "not a SYVIVIO" error replaces it.
            if (last == null || e.message?.contains("not a SYVIVIO") == true) last = e
        }
    }
    return info ?: throw last ?: IllegalStateException("Could not connect.")
}
