/*
 * Draws the home screen as the home tab, turning its navigation requests into pushes of named
 * routes and passing play, watch and profile-switch callbacks through.
 */
package com.syvivio.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syvivio.app.model.MediaItem
import com.syvivio.app.ui.screens.HomeScreen

@Composable
internal fun AnimatedContentScope.HomeRoute(entry: NavBackStackEntry, onTopLevel: (String) -> Unit, onPlay: (MediaItem) -> Unit, onWatch: (MediaItem) -> Unit, nav: NavHostController, token: String, onSwitchProfile: () -> Unit) {
    // Reports the active tab on every composition, before the screen is drawn.
    onTopLevel("home")
    // The four lambdas push search, downloads, movies and series, and onWatch is passed in two
    // argument positions.
    HomeScreen(onPlay, onWatch, { nav.navigate("search") }, { nav.navigate("downloads") }, { nav.navigate("movies") }, { nav.navigate("series") }, token, onWatch, onSwitchProfile)
}
