package com.syvivio.app.core

/**
 * A cached media item with its poster, backdrop and info.
 */
data class CachedMedia(
    val section: String,
    val mediaKey: String,
    val position: Int,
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
