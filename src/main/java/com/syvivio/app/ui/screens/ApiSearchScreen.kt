package com.syvivio.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import com.syvivio.app.core.ApiClient
import com.syvivio.app.model.MediaItem
import com.syvivio.app.model.MediaType
import com.syvivio.app.ui.components.SectionHeader
import com.syvivio.app.ui.components.rememberTvEditing
import com.syvivio.app.ui.theme.NexBg
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Server search: the query box, an All/Movies/Series filter, and the results (searched a short
 * moment after the last keystroke), each with a My List toggle.
 */
@Composable
fun ApiSearchScreen(token: String, onPlayItem: (MediaItem) -> Unit) {
    val ctx = LocalContext.current
    val ed = rememberTvEditing()
    val focus = LocalFocusManager.current
    val query = remember { mutableStateOf("") }
    val filter = remember { mutableStateOf("All") }
    val listTick = remember { mutableIntStateOf(0) }
    var results by remember { mutableStateOf<List<MediaItem>>(emptyList()) }
    // The term whose results are shown; blank until a search has finished.
    var searched by remember { mutableStateOf("") }

    // Each keystroke restarts the effect, so only a query left alone for 350 ms is sent.
    LaunchedEffect(query.value) {
        val term = query.value.trim()
        if (term.isEmpty()) { results = emptyList(); searched = ""; return@LaunchedEffect }
        delay(350)
        results = runCatching { withContext(Dispatchers.IO) { searchMedia(term, token) } }.getOrDefault(emptyList())
        searched = term
    }
    val items = when (filter.value) {
        "Movies" -> results.filter { it.type == MediaType.MOVIE }
        "Series" -> results.filter { it.type == MediaType.SERIES }
        else -> results
    }
    val row = ApiSearchItemContent(items, { openMedia(onPlayItem, it) }, ctx, listTick)
    LazyColumn(Modifier.fillMaxSize().background(NexBg), contentPadding = PaddingValues(18.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item { SectionHeader("Search") }
        item { ApiSearchQueryItem(ed, focus, query).render(this) }
        item { ApiSearchFilterItem(filter).render(this) }
        items(items.size, apiSearchItemKey(items) { it.id }, apiSearchItemContentType(items, apiSearchDefaultNull)) { row(it) }
        if (searched.isNotEmpty() && items.isEmpty()) item { ApiSearchNoResults(query) }
    }
}

/** The store's form of a row: My List keys entries by the server's type and id. */
internal fun apiOf(item: MediaItem) = ApiClient.Media(
    id = item.apiId, type = if (item.type == MediaType.SERIES) "series" else "movie", title = item.title,
    year = item.year, poster = item.poster, backdrop = item.backdrop, plot = item.description, rating = item.rating,
    genres = item.genre, runtime = item.duration, country = item.country, age = item.age,
)
