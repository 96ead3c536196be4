/*
 * Draws the profile screen as the profile tab and adds a downloads route that reports the same
 * tab. DownloadsRoute returns a composable lambda that ignores its scope and back-stack entry.
 */
package com.syvivio.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@Composable
internal fun AnimatedContentScope.ProfileRoute(entry: NavBackStackEntry, onTopLevel: (String) -> Unit, token: String, onLogout: () -> Unit, nav: NavHostController, onChangeServer: () -> Unit, onSwitchProfile: () -> Unit) {
    onTopLevel("profile")
    // The two lambdas push the downloads and account routes, while logout, server change and
    // profile switch are passed straight through.
    ApiProfileScreen(token, onLogout, { nav.navigate("downloads") }, { nav.navigate("account") }, onChangeServer, onSwitchProfile)
}

/** Top-level route: Profile → Downloads. */
internal fun DownloadsRoute(
    onTopLevel: (String) -> Unit,
): @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit = { _, _ ->
    onTopLevel("profile")
    DownloadsScreen()
}
