/*
 * Recently Added row backed by caller-owned MutableState, so it recomposes whenever that state's
 * list is replaced.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.syvivio.app.model.MediaItem
import com.syvivio.app.ui.components.MediaRow

internal class HomeRecentRow(
    private val onOpen: (MediaItem) -> Unit,
    private val recentItems: MutableState<List<MediaItem>>
) {
    /**
     * Passes no See All label or action, unlike the other home rows.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) = MediaRow("Recently Added", recentItems.value, onOpen)
}
