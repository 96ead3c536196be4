/*
 * Shows the movies catalog as the movies tab, using the fixed movie list from DemoRepository.
 */
package com.syvivio.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.syvivio.app.data.DemoRepository
import com.syvivio.app.model.MediaItem
import com.syvivio.app.ui.screens.CatalogScreen

@Composable
internal fun AnimatedContentScope.MoviesRoute(entry: NavBackStackEntry, onTopLevel: (String) -> Unit, token: String, onPlay: (MediaItem) -> Unit) {
    onTopLevel("movies")
    // SeriesRoute makes the same call with series values, so only the title, list and type key
    // "movie" differ.
    CatalogScreen("Movies", DemoRepository.movies, token, "movie", onPlay)
}
