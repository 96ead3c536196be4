/*
 * Trending Now row built from repository movies and series, with See All routed to onMovies.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syvivio.app.data.DemoRepository
import com.syvivio.app.model.MediaItem
import com.syvivio.app.ui.components.MediaRow

internal class HomeTrendingRow(
    private val onOpen: (MediaItem) -> Unit,
    private val onMovies: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Interleave the first five movies and series; fall back to the first eight items
        val fresh = buildList {
            // Each pass adds movie i then series i, skipping missing ones; e.g. 3 movies and 5
            // series give m0,s0,m1,s1,m2,s2,s3,s4, at most ten items.
            repeat(5) { i ->
                listOfNotNull(DemoRepository.movies.getOrNull(i), DemoRepository.series.getOrNull(i))
                    .forEach(::add)
            }
        }
        MediaRow("Trending Now", fresh.ifEmpty { DemoRepository.all.take(8) }, onOpen, "See All", onMovies)
    }
}
