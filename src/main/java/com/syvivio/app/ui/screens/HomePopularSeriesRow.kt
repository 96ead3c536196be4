/*
 * Shows all repository series in a Popular Series row whose See All calls onSeries.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syvivio.app.data.DemoRepository
import com.syvivio.app.model.MediaItem
import com.syvivio.app.ui.components.MediaRow

internal class HomePopularSeriesRow(
    private val onOpen: (MediaItem) -> Unit,
    private val onSeries: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // No fallback here: an empty series list reaches MediaRow unchanged.
        MediaRow("Popular Series", DemoRepository.series, onOpen, "See All", onSeries)
    }
}
