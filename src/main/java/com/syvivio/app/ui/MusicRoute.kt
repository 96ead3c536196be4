package com.syvivio.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syvivio.app.ui.screens.MusicScreen

/** Top-level route: Music (drills into Album). */
internal fun MusicRoute(
    onTopLevel: (String) -> Unit,
    token: String,
    nav: NavHostController,
): @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit = { _, _ ->
    onTopLevel("music")
    MusicScreen(token = token, onAlbum = { id: Int -> nav.navigate("album/$id") })
}
