package com.syvivio.app.core

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest
import java.util.UUID

/**
 * Type, id and name of this device.
 */
object DeviceInfo {

    fun type(context: Context): String {
        val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        val pm = context.packageManager
        // TV checks come first: TV mode or a leanback feature returns "tv" before any screen-size
        // test.
        if ((uiMode?.currentModeType == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION) ||
            pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
            pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK_ONLY)) return "tv"

        val sw = context.resources.configuration.smallestScreenWidthDp
        // A smallest width of 600dp or more is a tablet, so 599 gives phone.
        return if (sw >= 600) "tablet" else "phone"
    }

    /** 32-char [a-z0-9_] id. */
    fun id(context: Context): String {
        val prefs = context.getSharedPreferences("syvivio_device", Context.MODE_PRIVATE)

        // ANDROID_ID is used when present and not the known placeholder value;
        // otherwise we fall back to an id kept in prefs.
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val hardwareId =
            if (androidId.length >= 8 && androidId != "9774d56d682e549c")
                "a" + MessageDigest.getInstance("SHA-256")
                    .digest(androidId.toByteArray())
                    .joinToString("") { "%02x".format(it) }
                    .take(31)        // 32 chars, starts with a letter: [a-z0-9_]{32}
            else null

        // Stored or newly generated fallback; id_changed marks a replaced id.
        val stored = prefs.getString("device_id", null)
        // A valid ANDROID_ID hash overrides any stored id. The stored id comes next, then a fresh
        // random one.
        val id = hardwareId ?: stored ?: UUID.randomUUID().toString().replace("-", "")  // exactly 32, already [a-z0-9_]

        // Prefs are written only when the result differs from the stored id, so repeat calls leave
        // id_changed alone.
        if (stored != id) {
            prefs.edit()
                .putString("device_id", id)
                .putBoolean("id_changed", stored != null)   // only set when a previous id is replaced
                .apply()
        }
        return id
    }

    /** True once right after the stored id rotated. */
    fun takeIdChanged(context: Context): Boolean {
        val prefs = context.getSharedPreferences("syvivio_device", Context.MODE_PRIVATE)
        // This must run before the read so that a rotation found during this call is seen.
        id(context)   // make sure the flag reflects the current state
        val changed = prefs.getBoolean("id_changed", false)
        // The flag is cleared after reading, so the next call returns false.
        if (changed) prefs.edit().putBoolean("id_changed", false).apply()
        return changed
    }

    fun name(): String {
        val man = Build.MANUFACTURER.replaceFirstChar { it.uppercase() }
        val model = Build.MODEL
        return if (model.startsWith(Build.MANUFACTURER, ignoreCase = true)) model else "$man $model"
    }

    /** Device fields as key/value pairs. */
    fun fields(context: Context): Map<String, String> = mapOf(
        "device_type" to type(context),
        "device_id"   to id(context),
        "device_name" to name(),
        "app"         to "store",
    )
}
