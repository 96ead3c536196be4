package com.syvivio.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.syvivio.app.model.MediaItem
import com.syvivio.app.ui.screens.MyListScreen

/** Top-level route: My List. */
internal fun MyListRoute(
    onTopLevel: (String) -> Unit,
    onPlay: (MediaItem) -> Unit,
): @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit = { _, _ ->
    onTopLevel("mylist")
    MyListScreen(onPlayItem = { onPlay(it) })
}
