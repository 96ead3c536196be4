/*
 * Composable row of the repository's movies past the first five, with See All routed to onMovies.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syvivio.app.data.DemoRepository
import com.syvivio.app.model.MediaItem
import com.syvivio.app.ui.components.MediaRow

internal class HomeNewMoviesRow(
    private val onOpen: (MediaItem) -> Unit,
    private val onMovies: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val fresh = DemoRepository.movies.drop(5)
        // Five or fewer movies leave drop(5) empty, so the whole movie list shows instead.
        MediaRow("New Movies", fresh.ifEmpty { DemoRepository.movies }, onOpen, "See All", onMovies)
    }
}
