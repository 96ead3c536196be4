package com.syvivio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syvivio.app.model.MediaItem
import com.syvivio.app.ui.components.MediaRow

// Lazy-list item that shows the "Related Movies" rail on the movie details screen.
private fun relatedMoviesRow(
    related: List<MediaItem>,
    onRelated: (MediaItem) -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    MediaRow(
        title = "Related Movies",
        itemsData = related,
        onOpen = onRelated,
        seeAllLabel = "See All",
    )
}
