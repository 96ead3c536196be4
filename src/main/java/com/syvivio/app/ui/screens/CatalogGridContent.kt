package com.syvivio.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.syvivio.app.model.MediaItem
import kotlinx.coroutines.CoroutineScope

// Grid content that passes its captured screen state on to catalogGridContent.
class CatalogGridContent(
    val visible: List<MediaItem>,
    val more: Boolean,
    val onOpen: (MediaItem) -> Unit,
    val gridState: LazyGridState,
    val focusIndex: MutableIntState,
    val filtered: List<MediaItem>,
    val shown: MutableIntState,
    val pending: MutableState<Boolean>,
    val token: String,
    val scope: CoroutineScope,
    val apiType: String,
    val catalog: SnapshotStateList<MediaItem>,
    val loadingMore: MutableState<Boolean>,
    val step: Int,
    val hasMore: MutableState<Boolean>,
    val page: MutableIntState,
) : (LazyGridScope) -> Any? {
    /**
     * Every captured value is forwarded unchanged and in declared order, with the grid scope last.
     * The result is whatever catalogGridContent returns, so adding a field means updating both the
     * constructor and this call.
     */
    override fun invoke(grid: LazyGridScope): Any? =
        catalogGridContent(visible, more, onOpen, gridState, focusIndex, filtered, shown, pending, token, scope, apiType, catalog, loadingMore, step, hasMore, page, grid)
}
