package com.syvivio.app.core

import android.content.Context

/**
 * Keeps the server's word on an account in force at start: an expired or blocked account, or a
 * session that the server no longer accepts, is sent back to sign-in. Initialize once via [init].
 */
object AccountGuard {
    private lateinit var app: Context

    fun init(context: Context) {
        app = context.applicationContext
    }

    /** "" lets the user in; any other text is the reason shown on the sign-in screen. Call off the main thread. */
    fun check(token: String): String {
        val profile = try {
            ApiClient.profile(token)
        } catch (e: Exception) {
            // An expired or revoked session, or an account that the server refuses outright.
            if (e is ApiException && e.code < 500) return e.message?.takeIf { it.isNotBlank() } ?: "Your session has ended. Please sign in again."
            // Server unreachable or failing: a session validated within the offline window may start offline.
            return if (SessionStore(app).isOfflineValid()) "" else "Cannot reach the server. Please sign in again when you are online."
        }
        return when (profile.status.lowercase()) {
            "expired" -> "Your subscription has expired. Contact your provider to renew it."
            "blocked" -> "This account is blocked. Contact your provider."
            else -> ""
        }
    }
}
