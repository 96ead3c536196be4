/*
 * Pairs a season number with its ordered list of episodes.
 */
package com.syvivio.app.model

data class Season(
    val number: Int,
    val episodes: List<Episode>,
)
