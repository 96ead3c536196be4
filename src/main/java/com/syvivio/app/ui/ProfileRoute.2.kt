package com.syvivio.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/** Top-level route: Profile → Downloads. */
internal fun ProfileRoute(
    onTopLevel: (String) -> Unit,
): @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit = { _, _ ->
    onTopLevel("profile")
    DownloadsScreen()
}
