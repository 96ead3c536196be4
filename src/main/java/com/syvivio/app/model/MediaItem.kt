/*
 * Holds one movie or series entry as an immutable data class, with generated equality, hashing and
 * copy.
 */
package com.syvivio.app.model

data class MediaItem(
    val id: String,
    val title: String,
    val type: MediaType,
    val year: String,
    val rating: String,
    val duration: String,
    val genre: String,
    val description: String,
    val accent: Long,
    val progress: Float = 0f,
    val seasons: Int = 0,
    val isFeatured: Boolean = false,
    val poster: String = "",
    val backdrop: String = "",
    val apiId: Int = 0,
    val country: String = "",
    val note: String = "",
    val episodeApiId: Int = 0,
    val age: Int = 0,
)
