/*
 * Draws one media card for each grid index. For the cell whose index equals focusIndex, it scrolls
 * the grid to that cell and requests focus once. focusIndex is shared state: a caller sets it to
 * ask for focus, and the cell resets it to -1 afterwards.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.syvivio.app.model.MediaItem
import com.syvivio.app.ui.components.MediaCard

/** One grid cell that scrolls into view and takes focus when [focusIndex] matches. */
internal class CatalogGridItem(
    private val visible: List<MediaItem>,
    private val onOpen: (MediaItem) -> Unit,
    private val gridState: LazyGridState,
    private val focusIndex: MutableIntState,
) {
    @Composable
    operator fun invoke(index: Int) {
        val item = visible[index]
        // The requester is remembered so that the same one stays attached to this card across
        // recompositions.
        val card = remember { FocusRequester() }
        MediaCard(
            item = item,
            onClick = { onOpen(item) },
            Modifier
                .fillMaxWidth()
                .focusRequester(card),
        )
        if (index == focusIndex.intValue) {
            LaunchedEffect(Unit) {
                gridState.animateScrollToItem(index)
                // Compose's requestFocus throws if the requester is not yet attached. That failure
                // is swallowed so the reset below still runs.
                runCatching { card.requestFocus() }
                // -1 matches no index, so on the next recomposition this branch leaves composition
                // and the request runs only once.
                focusIndex.intValue = -1
            }
        }
    }
}
