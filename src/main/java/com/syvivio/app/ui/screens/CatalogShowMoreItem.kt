/*
 * Draws the final cell of the catalog grid, showing either a loading spinner or a "Show more"
 * button. The class holds the screen's shared state objects and passes them all to catalogShowMore
 * when the button is clicked. The choice between spinner and button is read from loadingMore,
 * shown and filtered on each recomposition.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.syvivio.app.model.MediaItem
import com.syvivio.app.ui.components.GhostButton
import com.syvivio.app.ui.theme.NexPurpleSoft

import kotlinx.coroutines.CoroutineScope

/** The “Show more” button at the end of the grid, or a spinner while the next page loads. */
internal class CatalogShowMoreItem(
    private val filtered: List<MediaItem>, private val shown: MutableIntState,
    private val focusIndex: MutableIntState, private val pending: MutableState<Boolean>,
    private val token: String, private val scope: CoroutineScope,
    private val apiType: String, private val catalog: SnapshotStateList<MediaItem>,
    private val loadingMore: MutableState<Boolean>, private val step: Int,
    private val hasMore: MutableState<Boolean>, private val page: MutableIntState,
) {
    @Composable operator fun invoke(itemScope: LazyGridItemScope) {
        Box(Modifier.fillMaxWidth().padding(top = 4.dp, bottom = 12.dp), contentAlignment = Alignment.Center) {
            // The spinner shows only while loading and after every filtered item is visible. For
            // example, with shown 40 and filtered.size 40, it shows; with shown 20 and
            // filtered.size 40, the button stays even while loading.
            if (loadingMore.value && shown.intValue >= filtered.size) {
                CircularProgressIndicator(color = NexPurpleSoft)
            } else {
                // The callback is rebuilt only when a listed key changes, so recompositions
                // otherwise reuse the same onClick instance.
                val showMore = remember(shown, filtered, focusIndex, pending, token, scope, apiType, catalog) {
                    { ->
                        catalogShowMore(filtered, step, shown, focusIndex, pending, token, scope,
                            loadingMore, hasMore, page, catalog, apiType)
                    }
                }
                GhostButton(text = "Show more", onClick = showMore, modifier = Modifier.width(220.dp))
            }
        }
    }
}
