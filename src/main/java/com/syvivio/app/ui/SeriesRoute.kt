/*
 * Shows the series catalog as the series tab, using the fixed series list from DemoRepository.
 */
package com.syvivio.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.syvivio.app.data.DemoRepository
import com.syvivio.app.model.MediaItem
import com.syvivio.app.ui.screens.CatalogScreen

@Composable
internal fun AnimatedContentScope.SeriesRoute(entry: NavBackStackEntry, onTopLevel: (String) -> Unit, token: String, onPlay: (MediaItem) -> Unit) {
    onTopLevel("series")
    // Mirrors MoviesRoute, differing only in the title, the series list and the type key "series".
    CatalogScreen("Series", DemoRepository.series, token, "series", onPlay)
}
