package com.syvivio.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.syvivio.app.data.DemoRepository
import com.syvivio.app.ui.screens.LiveScreen

/** Top-level route: Live TV. */
internal fun LiveRoute(
    onTopLevel: (String) -> Unit,
): @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit = { _, _ ->
    onTopLevel("live")
    LiveScreen(channels = DemoRepository.liveChannels)
}
