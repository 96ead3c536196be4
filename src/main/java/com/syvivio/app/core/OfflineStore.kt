/*
 * Maps API media to section-tagged Room rows and back, and records playback progress locally.
 * Changes bound for the server go into a sync queue, followed by a request for a single background
 * sync worker. Every method gets its data access object from OfflineDatabase.get(context), so all
 * of them share one database. Each enqueue comes before scheduleSync, so a worker that starts
 * finds the new row.
 */
package com.syvivio.app.core

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

object OfflineStore {

    /**
     * mediaKey joins type and id, so equal ids of different types stay separate; position keeps
     * each item's position in the list.
     */
    private fun entity(section: String, index: Int, m: ApiClient.Media) = CachedMedia(
        section = section,
        mediaKey = "${m.type}-${m.id}",
        position = index,
        id = m.id,
        type = m.type,
        title = m.title,
        year = m.year,
        rating = m.rating,
        runtime = m.runtime,
        genres = m.genres,
        plot = m.plot,
        poster = m.poster,
        backdrop = m.backdrop,
        country = m.country,
        cachedAt = System.currentTimeMillis()
    )

    /**
     * Reverses entity for the API fields; section, mediaKey, position and cachedAt are dropped.
     */
    fun media(e: CachedMedia) = ApiClient.Media(
        id = e.id,
        type = e.type,
        title = e.title,
        year = e.year,
        poster = e.poster,
        backdrop = e.backdrop,
        plot = e.plot,
        rating = e.rating,
        genres = e.genres,
        runtime = e.runtime,
        country = e.country
    )

    /**
     * Replaces the whole section's cached rows, stamping each item with its index, e.g. the third
     * item gets position 2.
     */
    suspend fun cache(context: Context, section: String, items: List<ApiClient.Media>) {
        val dao = OfflineDatabase.get(context).dao()
        dao.replaceSection(section, items.mapIndexed { index, item -> entity(section, index, item) })
    }

    suspend fun read(context: Context, section: String): List<ApiClient.Media> =
        OfflineDatabase.get(context).dao().section(section).map(::media)

    suspend fun saveProgress(context: Context, mediaKey: String, position: Long, duration: Long, sync: Boolean = true) {
        val dao = OfflineDatabase.get(context).dao()
        dao.saveProgress(PlaybackProgress(mediaKey, position, duration, System.currentTimeMillis()))
        // With sync false the progress is only stored locally; nothing is queued and no worker is
        // requested.
        if (sync) {
            // For example, key tv-7 with 1500 and 9000 gives
            // {"media_key":"tv-7","position_ms":1500,"duration_ms":9000}.
            dao.enqueue(SyncQueue(operation = "progress", payload = """{"media_key":"$mediaKey","position_ms":$position,"duration_ms":$duration}"""))
            scheduleSync(context)
        }
    }

    suspend fun progressFor(context: Context, mediaKey: String): PlaybackProgress? =
        OfflineDatabase.get(context).dao().progressFor(mediaKey)

    suspend fun queueChange(context: Context, operation: String, payload: String) {
        OfflineDatabase.get(context).dao().enqueue(SyncQueue(operation = operation, payload = payload))
        scheduleSync(context)
    }

    fun scheduleSync(context: Context) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // KEEP means later calls add nothing while this named work is pending or running. A row
        // queued after a running worker has read the queue waits for a later schedule.
        WorkManager.getInstance(context).enqueueUniqueWork(
            "syvivio-offline-sync",
            ExistingWorkPolicy.KEEP,
            OneTimeWorkRequest.Builder(OfflineSyncWorker::class.java).setConstraints(constraints).build()
        )
    }
}
