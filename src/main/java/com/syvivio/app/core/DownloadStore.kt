/*
 * Queues media downloads through the system DownloadManager and keeps a JSON array index in shared
 * preferences that links each download id to its media details. Progress, status and file location
 * are not stored in the index; they are read live by querying DownloadManager with the stored id.
 * enqueue consults find and status first, so a media item that is still downloading or already
 * downloaded is not queued twice. remove clears both the system download and its index entry. The
 * Wi-Fi-only flag lives in the same preferences file.
 */
package com.syvivio.app.core

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import org.json.JSONArray
import org.json.JSONObject

/** Downloads via Android's system DownloadManager with a tiny local index. */
object DownloadStore {
    private const val PREFS = "syvivio_downloads"
    private const val KEY = "items"

    /**
     * Defaults to true when never set, so downloads stay off metered networks until the user turns
     * this off.
     */
    fun wifiOnly(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("wifi_only", true)

    /**
     * enqueue reads the flag for each new request, so a change affects only downloads queued
     * afterwards.
     */
    fun setWifiOnly(context: Context, on: Boolean) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("wifi_only", on).apply()

    /** Bytes used by this app's saved downloads (live, summed via
     *  DownloadManager's own bookkeeping). */
    fun usedBytes(context: Context): Long {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // An entry adds 0 when its query returns no cursor, finds no row or throws, so only
        // downloads DownloadManager still tracks count toward the total.
        return entries(context).sumOf { entry ->
            try {
                manager.query(DownloadManager.Query().setFilterById(entry.downloadId))?.use { cursor ->
                    if (cursor.moveToFirst())
                        cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                    else 0L
                } ?: 0L
            } catch (e: Exception) { 0L }
        }
    }

    /**
     * Mirrors one object of the JSON index; entries fills missing fields with 0 or an empty
     * string.
     */
    data class Entry(val downloadId: Long, val mediaId: Int, val mediaType: String, val title: String, val year: String, val poster: String)

    fun enqueue(context: Context, media: ApiClient.Media, playback: ApiClient.Playback): Long {
        val existing = find(context, media)
        /**
         * An existing entry is reused only while it is downloading or downloaded; one whose status
         * is NONE is removed first, so the index keeps a single current entry per media item.
         */
        if (existing != null && status(context, media) != NONE) return existing.downloadId
        if (existing != null) remove(context, existing.downloadId)

        /**
         * Each run of characters outside letters, digits, dot, underscore and hyphen becomes one
         * underscore, then the result is cut to 80 characters, e.g. "Tom & Jerry: 2" becomes
         * "Tom_Jerry_2".
         */
        val safeName = media.title.replace(Regex("[^A-Za-z0-9._-]+"), "_").take(80)
        val request = DownloadManager.Request(Uri.parse(playback.url))
            .setTitle(media.title)
            .setDescription("SYVIVIO • ${media.year}")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            // Honour the Wi-Fi-only setting; never download while roaming.
            .setAllowedOverMetered(!wifiOnly(context))
            .setAllowedOverRoaming(false)
            .addRequestHeader("Referer", "${ServerStore.origin}/")
            .addRequestHeader("User-Agent", "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 Chrome/125 Mobile Safari/537.36")
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_MOVIES, "$safeName.mp4")

        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val id = manager.enqueue(request)
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        /**
         * A stored string that fails to parse is treated as an empty index instead of aborting the
         * enqueue.
         */
        val old = try { JSONArray(prefs.getString(KEY, "[]")) } catch (e: Exception) { JSONArray() }
        old.put(JSONObject()
            .put("downloadId", id).put("mediaId", media.id).put("mediaType", media.type)
            .put("title", media.title).put("year", media.year).put("poster", media.poster))
        prefs.edit().putString(KEY, old.toString()).apply()
        return id
    }

    fun entries(context: Context): List<Entry> {
        val arr = try { JSONArray(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "[]")) } catch (e: Exception) { JSONArray() }
        return (0 until arr.length()).map { arr.getJSONObject(it) }.map {
            Entry(it.optLong("downloadId"), it.optInt("mediaId"), it.optString("mediaType"), it.optString("title"), it.optString("year"), it.optString("poster"))
        }
    }

    /**
     * enqueue appends, so lastOrNull returns the newest match; a blank stored mediaType matches
     * any type.
     */
    fun find(context: Context, media: ApiClient.Media): Entry? =
        entries(context).lastOrNull { it.mediaId == media.id && (it.mediaType.isBlank() || it.mediaType == media.type) }

    fun status(context: Context, media: ApiClient.Media): Int {
        val entry = find(context, media) ?: return NONE
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        return try {
            manager.query(DownloadManager.Query().setFilterById(entry.downloadId))?.use { cursor ->
                if (cursor.moveToFirst()) when (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))) {
                    DownloadManager.STATUS_PENDING, DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_RUNNING -> DOWNLOADING
                    DownloadManager.STATUS_SUCCESSFUL -> DOWNLOADED
                    else -> NONE
                } else NONE
            } ?: NONE
        } catch (e: Exception) { NONE }
    }

    /**
     * Returns an empty string when the id has no row or the URI column is null.
     */
    fun localUri(context: Context, id: Long): String {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        return manager.query(DownloadManager.Query().setFilterById(id)).use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)).orEmpty() else ""
        }
    }

    fun remove(context: Context, id: Long) {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        manager.remove(id)
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val old = try { JSONArray(prefs.getString(KEY, "[]")) } catch (e: Exception) { JSONArray() }
        val updated = JSONArray()
        for (i in 0 until old.length()) {
            // Keeps every object whose id differs, so all entries sharing the removed id are
            // dropped.
            if (old.getJSONObject(i).optLong("downloadId") != id) updated.put(old.getJSONObject(i))
        }
        prefs.edit().putString(KEY, updated.toString()).apply()
    }

    /**
     * Codes returned by status; enqueue treats NONE as a signal to replace the entry.
     */
    const val NONE = 0
    const val DOWNLOADING = 1
    const val DOWNLOADED = 2
}
