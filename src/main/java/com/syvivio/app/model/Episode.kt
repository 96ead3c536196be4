/*
 * Immutable episode record whose watched progress defaults to zero when not given.
 */
package com.syvivio.app.model

data class Episode(
    val id: String,
    val number: Int,
    val title: String,
    val duration: String,
    val description: String,
    val watchedProgress: Float = 0f,
)
