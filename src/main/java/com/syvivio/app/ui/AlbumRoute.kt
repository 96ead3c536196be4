package com.syvivio.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.syvivio.app.ui.screens.AlbumScreen

/** Album detail; falls back to id 0 when the route argument is missing or not a number. */
internal fun AlbumRoute(
    token: String,
): @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit = { _, entry ->
    val id = entry.arguments?.getString("id")?.toIntOrNull() ?: 0
    AlbumScreen(albumId = id, token = token)
}
