/*
 * Room row keyed by mediaKey, so each media has at most one progress row.
 */
package com.syvivio.app.core

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "playback_progress")
data class PlaybackProgress(
    @PrimaryKey val mediaKey: String,
    val positionMs: Long,
    val durationMs: Long,
    val updatedAt: Long,
    val synced: Boolean = false
)
