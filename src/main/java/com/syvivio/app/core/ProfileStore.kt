/*
 * Persists one chosen profile per server origin in private SharedPreferences, with keys prefixed
 * by the origin or "default" when blank; get, save and clear only address the same entries while
 * ServerStore.origin is unchanged.
 */
package com.syvivio.app.core

import android.content.Context

object ProfileStore {
    private const val PREFS = "syvivio_profile"
    private fun key(): String = ServerStore.origin.ifBlank { "default" }

    fun get(context: Context): ApiClient.ProfileInfo? {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val id = p.getInt("${key()}.id", -1)
        // A missing id reads as -1, so no saved profile gives null; the fourth ProfileInfo
        // argument is true only for id 0.
        if (id < 0) return null
        return ApiClient.ProfileInfo(
            id, p.getString("${key()}.name", "").orEmpty(),
            p.getBoolean("${key()}.kids", false), id == 0,
        )
    }

    fun save(context: Context, profile: ApiClient.ProfileInfo) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putInt("${key()}.id", profile.id)
            .putString("${key()}.name", profile.name)
            .putBoolean("${key()}.kids", profile.kids)
            .apply()
    }

    fun clear(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .remove("${key()}.id").remove("${key()}.name").remove("${key()}.kids").apply()
    }
}
