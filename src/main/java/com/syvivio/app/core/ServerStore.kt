package com.syvivio.app.core

import android.content.Context
import android.content.SharedPreferences

/**
 * Holds the configured server address.
 * Stored in SharedPreferences. Initialize once via [init] before use.
 */
object ServerStore {
    private const val PREFS = "syvivio_server"
    private const val KEY_ORIGIN = "origin"
    private const val KEY_NAME = "name"
    private const val KEY_SUPPORT = "support"
    private const val KEY_REGISTER = "register"

    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        if (prefs == null) {
            prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        }
    }

    /** Canonical origin, e.g. "https://host", or "" when none is saved. */
    val origin: String
        get() = prefs?.getString(KEY_ORIGIN, null)?.takeIf { it.isNotBlank() } ?: ""

    /** API base, e.g. "https://host/API_v2/". */
    val apiBase: String get() = "$origin/API_v2/"

    /** Host shown to the user. */
    val host: String get() = origin.removePrefix("https://").removePrefix("http://")

    /** Server display name or the host. */
    val name: String get() = prefs?.getString(KEY_NAME, null)?.takeIf { it.isNotBlank() } ?: host

    /** Support/contact text. */
    val support: String get() = prefs?.getString(KEY_SUPPORT, null).orEmpty()

    /** Whether self-signup is allowed for this server. */
    val canRegister: Boolean get() = prefs?.getBoolean(KEY_REGISTER, true) ?: true

    /** A server address is configured when one has been saved. */
    val isConfigured: Boolean get() = origin.isNotBlank()

    /** No default origin is built in, so the address can always be changed. */
    val changeable: Boolean get() = "".isBlank()

    fun save(info: ApiClient.ServerInfo) {
        prefs?.edit()
            ?.putString(KEY_ORIGIN, info.origin)
            ?.putString(KEY_NAME, info.name)
            ?.putString(KEY_SUPPORT, info.support)
            ?.putBoolean(KEY_REGISTER, info.register)
            ?.apply()
    }

    /** Forget the saved address so the user can enter a new one. */
    fun forget() {
        prefs?.edit()?.clear()?.apply()
    }

    /** Normalize user input into a canonical origin (https prepended, no trailing slash, ".../API_v2" stripped). */
    fun normalize(input: String): String {
        var v = input.trim().trimEnd('/')
        if (v.isBlank()) return ""
        if (!v.startsWith("http://", ignoreCase = true) && !v.startsWith("https://", ignoreCase = true)) {
            v = "https://$v"
        }
        // Tolerate a pasted API URL ".../API_v2" (optionally with trailing path).
        v = v.replace(Regex("/API_v2.*$", RegexOption.IGNORE_CASE), "")
        return v.trimEnd('/')
    }
}
