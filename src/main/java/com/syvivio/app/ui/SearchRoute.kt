package com.syvivio.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.syvivio.app.model.MediaItem
import com.syvivio.app.ui.screens.ApiSearchScreen

/** Top-level route: API search. */
internal fun SearchRoute(
    onTopLevel: (String) -> Unit,
    token: String,
    onPlay: (MediaItem) -> Unit,
): @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit = { _, _ ->
    onTopLevel("search")
    ApiSearchScreen(token = token, onPlayItem = { onPlay(it) })
}
