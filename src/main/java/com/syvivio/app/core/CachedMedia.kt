package com.syvivio.app.core

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * A cached media item with its poster, backdrop and info.
 */
@Entity(tableName = "cached_media", primaryKeys = ["section", "mediaKey"])
data class CachedMedia(
    val section: String,
    val mediaKey: String,
    @ColumnInfo(name = "rank") val position: Int,
    val id: Int,
    val type: String,
    val title: String,
    val year: String,
    val rating: String,
    val runtime: String,
    val genres: String,
    val plot: String,
    val poster: String,
    val backdrop: String,
    val country: String,
    val cachedAt: Long
)
