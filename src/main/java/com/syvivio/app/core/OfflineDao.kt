/*
 * Room data access for three tables: cached media grouped by section, playback progress keyed by
 * media, and a queue of pending changes. Sections are swapped wholesale through replaceSection,
 * progress rows are upserted, and the queue is read whole and then trimmed one id at a time.
 */
package com.syvivio.app.core

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface OfflineDao {
    /**
     * Rows come back ordered by their rank column.
     */
    @Query("SELECT * FROM cached_media WHERE section = :section ORDER BY rank")
    suspend fun section(section: String): List<CachedMedia>

    /**
     * REPLACE overwrites any existing row with the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMedia(items: List<CachedMedia>)

    @Query("DELETE FROM cached_media WHERE section = :section")
    suspend fun clearSection(section: String)

    @Transaction // atomic: a crash mid-refresh must not leave a half-written section
    suspend fun replaceSection(section: String, items: List<CachedMedia>) {
        // Clearing must come before inserting; the reverse order would delete the new rows.
        clearSection(section); insertMedia(items)
    }

    @Query("SELECT * FROM playback_progress")
    suspend fun progress(): List<PlaybackProgress>

    @Query("SELECT * FROM playback_progress WHERE mediaKey = :key LIMIT 1")
    suspend fun progressFor(key: String): PlaybackProgress?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveProgress(progress: PlaybackProgress)

    @Query("SELECT * FROM sync_queue ORDER BY id")
    suspend fun queue(): List<SyncQueue>

    /**
     * With no conflict strategy Room aborts, so a duplicate primary key throws.
     */
    @Insert
    suspend fun enqueue(item: SyncQueue)

    @Query("DELETE FROM sync_queue WHERE id = :id")
    suspend fun removeQueue(id: Long)
}
