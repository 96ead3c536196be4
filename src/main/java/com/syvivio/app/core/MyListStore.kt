/*
 * Keeps a saved-media list per profile as a JSON array string in shared preferences, with each
 * entry identified by a type-id key. Every public call re-reads the current profile's slot, so a
 * change to ApiClient.profileId switches lists without any cache to clear. toggle adds or removes
 * an entry, writes the whole list back, then queues an add or remove change through OfflineStore
 * on a background thread.
 */
package com.syvivio.app.core

import android.content.Context
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

/** My List persistence: a per-profile list kept in shared preferences. Edits are
 *  applied locally and queued in the SyncQueue. */
object MyListStore {
    private const val PREFS = "syvivio_my_list"
    /**
     * Example: type "tv" with id 7 gives "tv-7"; stored entries are rebuilt into the same form for
     * comparison.
     */
    private fun key(m: ApiClient.Media) = "${m.type}-${m.id}"

    /**
     * Example: profileId 3 reads and writes "items_p3"; a profileId of 0 or below falls back to
     * "items".
     */
    private fun slot(): String =
        if (ApiClient.profileId > 0) "items_p${ApiClient.profileId}" else "items"

    private fun read(context: Context): MutableList<JSONObject> {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(slot(), "[]")
        // Unparseable stored text yields an empty list instead of throwing.
        val arr = runCatching { JSONArray(raw) }.getOrElse { JSONArray() }
        // optJSONObject returns null for non-object elements, and filterNotNull drops them.
        return MutableList(arr.length()) { arr.optJSONObject(it) }.filterNotNull().toMutableList()
    }

    private fun write(context: Context, items: List<JSONObject>) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The full list is rewritten on each edit; apply() commits asynchronously.
        prefs.edit().putString(slot(), JSONArray(items).toString())
            // membership set of the stored media keys
            .putStringSet("ids", items.map { "${it.optString("type")}-${it.optInt("id")}" }.toSet())
            .apply()
    }

    /**
     * An entry lacking "id" compares as id 0, because optInt defaults to 0.
     */
    fun contains(context: Context, m: ApiClient.Media): Boolean =
        read(context).any { "${it.optString("type")}-${it.optInt("id")}" == key(m) }

    fun all(context: Context): List<ApiClient.Media> =
        read(context).map {
            // Missing fields come back as empty strings from optString and 0 from optInt.
            ApiClient.Media(
                id = it.optInt("id"), type = it.optString("type"), title = it.optString("title"),
                year = it.optString("year"), poster = it.optString("poster"),
                backdrop = it.optString("backdrop"), plot = it.optString("plot"),
                rating = it.optString("rating"), genres = it.optString("genres"),
                runtime = it.optString("runtime"))
        }

    /** Toggle membership: apply locally and queue the change for sync.
     *  Returns the new state. */
    fun toggle(context: Context, m: ApiClient.Media): Boolean {
        val items = read(context)
        val idx = items.indexOfFirst { "${it.optString("type")}-${it.optInt("id")}" == key(m) }
        // True when the media was absent, so this call adds it and reports it as now in the list.
        val nowIn = idx < 0
        // Index 0 keeps the newest addition first.
        if (nowIn) items.add(0, JSONObject()
            .put("id", m.id).put("type", m.type).put("title", m.title).put("year", m.year)
            .put("poster", m.poster).put("backdrop", m.backdrop).put("plot", m.plot)
            .put("rating", m.rating).put("genres", m.genres).put("runtime", m.runtime))
        else items.removeAt(idx)
        // The local write comes first, so the caller's next read already sees the change even if
        // queueing fails.
        write(context, items)
        // queue the change in the background so the UI thread never blocks
        Thread {
            // runBlocking lets this plain thread call the suspending queueChange; runCatching
            // swallows any failure, leaving the local edit in place.
            runCatching { runBlocking {
                // Example payload: {"media_key":"tv-7"}.
                OfflineStore.queueChange(context, if (nowIn) "my_list_add" else "my_list_remove",
                    "{\"media_key\":\"${key(m)}\"}")
            } }
        }.start()
        return nowIn
    }
}
