package com.syvivio.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.syvivio.app.data.DemoRepository
import com.syvivio.app.model.MediaItem
import com.syvivio.app.ui.components.SectionHeader
import com.syvivio.app.ui.components.tvPageEntry
import com.syvivio.app.ui.theme.NexBg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A movies or series catalog: genre pills built from the items' genres, a grid that shows [step]
 * more items per "Show more", then the server's next pages of [apiType].
 */
@Composable
fun CatalogScreen(title: String, items: List<MediaItem>, token: String, apiType: String, onOpen: (MediaItem) -> Unit) {
    val step = 24
    val catalog = remember(items) { items.toMutableStateList() }
    val filter = remember { mutableStateOf("All") }
    val shown = remember { mutableIntStateOf(step) }
    val focusIndex = remember { mutableIntStateOf(-1) }
    val pending = remember { mutableStateOf(false) }
    val loadingMore = remember { mutableStateOf(false) }
    val hasMore = remember(items) { mutableStateOf(true) }
    val page = remember(items) { mutableIntStateOf(1) }
    val gridState = rememberLazyGridState()
    val scope = rememberCoroutineScope()
    // "Sci-Fi, Adventure" and "Action & Drama" each name two genres.
    val genres = listOf("All") + catalog.flatMap { it.genre.split(",", "&").map(String::trim) }.filter { it.isNotBlank() }.distinct()
    val filtered = if (filter.value == "All") catalog.toList() else catalog.filter { m -> m.genre.split(",", "&").any { it.trim() == filter.value } }
    val visible = filtered.take(shown.intValue)

    // Another genre starts again with the first step, and drops a page still awaited for the old one.
    LaunchedEffect(filter.value) { shown.intValue = step; pending.value = false }
    // A page asked for by "Show more" reveals the next step once its items are in.
    LaunchedEffect(filtered.size) {
        if (pending.value && filtered.size > shown.intValue) {
            focusIndex.intValue = shown.intValue
            shown.intValue += step
            pending.value = false
        }
    }

    val wide = LocalConfiguration.current.screenWidthDp >= 600
    Column(Modifier.fillMaxSize().background(NexBg).padding(top = 18.dp)) {
        Box(Modifier.padding(horizontal = 18.dp)) { SectionHeader(title, "${catalog.size} titles") }
        Spacer(Modifier.height(14.dp))
        val pill = CatalogFilterPillItem(genres, filter)
        LazyRow(Modifier.tvPageEntry(), contentPadding = PaddingValues(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(genres.size, key = { genres[it] }) { pill(this, it) }
        }
        Spacer(Modifier.height(14.dp))
        LazyVerticalGrid(
            columns = GridCells.Adaptive(if (wide) 150.dp else 104.dp),
            state = gridState,
            contentPadding = PaddingValues(start = 18.dp, end = 18.dp, bottom = 90.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            CatalogGridContent(visible, shown.intValue < filtered.size || hasMore.value, onOpen, gridState, focusIndex, filtered,
                shown, pending, token, scope, apiType, catalog, loadingMore, step, hasMore, page)(this)
        }
    }
}

/** The catalog grid: one card per visible item, then "Show more" across the full width when [more]. */
internal fun catalogGridContent(
    visible: List<MediaItem>, more: Boolean, onOpen: (MediaItem) -> Unit, gridState: LazyGridState,
    focusIndex: MutableIntState, filtered: List<MediaItem>, shown: MutableIntState, pending: MutableState<Boolean>,
    token: String, scope: CoroutineScope, apiType: String, catalog: SnapshotStateList<MediaItem>,
    loadingMore: MutableState<Boolean>, step: Int, hasMore: MutableState<Boolean>, page: MutableIntState, grid: LazyGridScope,
) {
    val cell = CatalogGridItem(visible, onOpen, gridState, focusIndex)
    grid.items(visible.size, key = { visible[it].id }) { cell(it) }
    if (more) grid.item(key = "show-more", span = { GridItemSpan(maxLineSpan) }) {
        CatalogShowMoreItem(filtered, shown, focusIndex, pending, token, scope, apiType, catalog, loadingMore, step, hasMore, page)(this)
    }
}

/**
 * Shows the next [step] items already loaded (focus goes to the first of them); once all are shown,
 * fetches the next server page into [catalog], and a page that comes back empty ends the paging.
 */
internal fun catalogShowMore(
    filtered: List<MediaItem>, step: Int, shown: MutableIntState, focusIndex: MutableIntState,
    pending: MutableState<Boolean>, token: String, scope: CoroutineScope, loadingMore: MutableState<Boolean>,
    hasMore: MutableState<Boolean>, page: MutableIntState, catalog: SnapshotStateList<MediaItem>, apiType: String,
) {
    if (shown.intValue < filtered.size) {
        focusIndex.intValue = shown.intValue
        shown.intValue += step
        return
    }
    if (loadingMore.value || !hasMore.value) return
    loadingMore.value = true
    pending.value = true
    scope.launch {
        val next = page.intValue + 1
        // A failed fetch keeps the page number, so the next "Show more" asks for the same page again.
        runCatching { withContext(Dispatchers.IO) { fetchFreshCatalog(apiType, token, next) } }.onSuccess { fresh ->
            if (fresh.isEmpty()) {
                hasMore.value = false
                pending.value = false
            } else {
                page.intValue = next
                catalog.addAll(fresh.map { DemoRepository.mapApi(it) })
            }
        }
        loadingMore.value = false
    }
}
