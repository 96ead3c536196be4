package com.syvivio.app.core

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.security.KeyStore

class SessionStore(context: Context) {

    private val app = context.applicationContext

    /**
     * Opens the encrypted prefs. If the Android Keystore master key is in a
     * broken state, EncryptedSharedPreferences.create throws. Recover once
     * by wiping both the key and the encrypted file, then recreate.
     */
    private val prefs: SharedPreferences = try {
        open()
    } catch (e: Exception) {
        app.deleteSharedPreferences(FILE)
        runCatching {
            KeyStore.getInstance("AndroidKeyStore").apply {
                load(null)
                deleteEntry(MasterKey.DEFAULT_MASTER_KEY_ALIAS)
            }
        }
        open()
    }

    init {
        // One-time migration of the legacy plain session store so existing
        // signed-in users don't lose their session.
        val legacy = app.getSharedPreferences("syvivio_session", Context.MODE_PRIVATE)
        if (prefs.getString(KEY_TOKEN, "").isNullOrBlank() &&
            !legacy.getString(KEY_TOKEN, "").isNullOrBlank()) {
            prefs.edit()
                .putString(KEY_TOKEN, legacy.getString(KEY_TOKEN, ""))
                .putString(KEY_NAME, legacy.getString(KEY_NAME, ""))
                .putLong(KEY_OFFLINE_UNTIL, System.currentTimeMillis() + OFFLINE_VALIDITY_MS)
                .apply()
            legacy.edit().clear().apply()
        }
    }

    private fun open(): SharedPreferences {
        val key = MasterKey.Builder(app)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        return EncryptedSharedPreferences.create(
            app,
            FILE,
            key,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    var token: String
        get() = prefs.getString(KEY_TOKEN, "").orEmpty()
        set(value) {
            // Saving the token also refreshes the offline window.
            prefs.edit()
                .putString(KEY_TOKEN, value)
                .putLong(KEY_OFFLINE_UNTIL, System.currentTimeMillis() + OFFLINE_VALIDITY_MS)
                .apply()
        }
    var name: String
        get() = prefs.getString(KEY_NAME, "").orEmpty()
        set(value) {
            prefs.edit().putString(KEY_NAME, value).apply()
        }

    /**
     * True when this session was established by the device-code flow,
     * NOT by the email/password login.
     */
    var deviceSession: Boolean
        get() = prefs.getBoolean(KEY_DEVICE_SESSION, false)
        set(value) { prefs.edit().putBoolean(KEY_DEVICE_SESSION, value).apply() }

    /**
     * Records a validated server session. Validity is rolling: every
     * validation pushes the offline window a further [OFFLINE_VALIDITY_MS]
     * forward.
     */
    fun markValidated() {
        prefs.edit()
            .putLong(KEY_OFFLINE_UNTIL, System.currentTimeMillis() + OFFLINE_VALIDITY_MS)
            .putLong(KEY_LAST_VALIDATED, System.currentTimeMillis())
            .apply()
    }

    /**
     * True when the server round-trip may be skipped.
     * Requires a token and an unexpired window.
     */
    fun isOfflineValid(): Boolean =
        token.isNotBlank() && System.currentTimeMillis() <= prefs.getLong(KEY_OFFLINE_UNTIL, 0L)

    fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val FILE = "syvivio_secure_session"
        private const val KEY_TOKEN = "token"
        private const val KEY_NAME = "name"
        private const val KEY_DEVICE_SESSION = "device_session"
        private const val KEY_OFFLINE_UNTIL = "offline_until"
        private const val KEY_LAST_VALIDATED = "last_validated"

        // How long a session stays valid without re-validating.
        private const val OFFLINE_VALIDITY_MS = 30L * 24 * 60 * 60 * 1000
    }
}
