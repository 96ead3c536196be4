/*
 * Builds the home screen as one LazyColumn of separate item composables, while this function owns
 * the state they share: the hero pager state, the list scroll state, a focus requester, a
 * coroutine scope and the mutable states behind the continue-watching and recently-added rows. Two
 * lifecycle observers act on every resume. One refreshes the demo catalogs when they are stale,
 * and the other runs HomeDataLoader for the per-user rows, both in the remembered scope. Three
 * effects feed the pager's scroll flag to HeroPagerSnapBack, scroll back to the top when the hero
 * gains focus, and on TV request entry focus through firstFocus, which is passed into the hero
 * pager.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.syvivio.app.data.DemoRepository
import com.syvivio.app.model.MediaItem
import com.syvivio.app.ui.components.rememberIsTv
import com.syvivio.app.ui.requestPageEntryFocus
import com.syvivio.app.ui.theme.NexBg
import kotlinx.coroutines.launch

/**
 * Home: header, hero pager over the featured items, tabs, continue watching and the catalog rows.
 * [onPlay] opens an item's details and [onWatch] plays it; a continue-watching episode goes to
 * [onContinue], any other continue-watching item opens its details.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HomeScreen(
    onPlay: (MediaItem) -> Unit,
    onWatch: (MediaItem) -> Unit,
    onSearch: () -> Unit,
    onDownloads: () -> Unit,
    onMovies: () -> Unit,
    onSeries: () -> Unit,
    token: String,
    onContinue: (MediaItem) -> Unit,
    onSwitchProfile: (() -> Unit)?,
) {
    val context = LocalContext.current
    // A width of 600 dp or more counts as wide. This flag switches the header and hero layouts.
    val wide = LocalConfiguration.current.screenWidthDp >= 600
    val isTv = rememberIsTv()
    // Both rows start from DemoRepository values, so they can render before any load.
    // HomeDataLoader receives these same state holders, and any value it writes to them recomposes
    // the rows that read them.
    val continueItems = remember { mutableStateOf(DemoRepository.continueWatching) }
    val recentItems = remember { mutableStateOf(DemoRepository.recentlyAdded) }
    // The featured item first, then the catalog, each id once (the pager keys pages by id).
    val heroItems = (listOf(DemoRepository.featured) + DemoRepository.all).distinctBy { it.id }.take(5)
    // The page count is read from heroItems, which take() caps at five pages.
    val heroPager = rememberPagerState { heroItems.size }
    val heroFocused = remember { mutableStateOf(false) }
    // One scope serves both the lifecycle reloads and the hero pager item. It belongs to this
    // composition, so coroutines launched in it are cancelled when the screen leaves composition.
    val heroScope = rememberCoroutineScope()
    val firstFocus = remember { FocusRequester() }
    val listState = rememberLazyListState()
    val lifecycle = LocalLifecycleOwner.current.lifecycle

    // Every resume (the first one included) reloads stale catalogs, then the per-user rows.
    DisposableEffect(lifecycle, token) {
        // The effect is keyed on the lifecycle and the token, so a new token re-registers the
        // observer. Adding an observer to a lifecycle that is already resumed replays events up to
        // ON_RESUME, so the refresh also runs at once.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) heroScope.launch { refreshDemoIfStale(context.applicationContext, token) }
        }
        lifecycle.addObserver(observer)
        ObserverDisposable(lifecycle, observer)
    }
    DisposableEffect(lifecycle, token) {
        // The loader is built inside the effect so that it captures the current token. Each resume
        // launches its load() in heroScope.
        val loader = HomeDataLoader(token, continueItems, recentItems)
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) heroScope.launch { loader.load() }
        }
        lifecycle.addObserver(observer)
        HomeOnDispose(lifecycle, observer)
    }
    // snapshotFlow emits each time the pager's scroll-in-progress flag changes, and
    // HeroPagerSnapBack collects every value.
    LaunchedEffect(heroPager) { snapshotFlow { heroPager.isScrollInProgress }.collect(HeroPagerSnapBack(heroPager)) }
    // Focus moving into the hero brings the whole top of the page (header included) back into view.
    LaunchedEffect(heroFocused.value) { if (heroFocused.value) listState.animateScrollToItem(0) }
    // This runs once when the screen enters composition. On devices other than TV, no focus is
    // requested.
    LaunchedEffect(Unit) { if (isTv) requestPageEntryFocus(firstFocus) }

    // Every focus-driven scroll inside the list uses ScrollOnlyWhenNeeded instead of the default
    // bring-into-view spec.
    CompositionLocalProvider(LocalBringIntoViewSpec provides ScrollOnlyWhenNeeded) {
        LazyColumn(Modifier.fillMaxSize().background(NexBg), listState, verticalArrangement = Arrangement.spacedBy(18.dp)) {
            item { HomeHeaderItem(wide, onSearch, onSwitchProfile, onDownloads) }
            item { HeroPagerItem(heroPager, heroItems, heroFocused, onPlay, onWatch, wide, firstFocus, heroScope) }
            item { NavTabsItem(onMovies, onSeries) }
            // The continue row exists only while it has items. An item with a positive
            // episodeApiId counts as an episode and goes to onContinue; any other item opens its
            // details through onPlay.
            if (continueItems.value.isNotEmpty()) item {
                ContinueRowItem({ if (it.episodeApiId > 0) onContinue(it) else onPlay(it) }, continueItems)
            }
            // Each row helper is built with its callbacks, and the result is then invoked with
            // this item scope.
            item { HomeTrendingRow(onPlay, onMovies)(this) }
            item { HomeNewMoviesRow(onPlay, onMovies)(this) }
            item { HomePopularSeriesRow(onPlay, onSeries)(this) }
            // Like the continue row, the recent row is left out entirely while its state holds an
            // empty list.
            if (recentItems.value.isNotEmpty()) item { HomeRecentRow(onPlay, recentItems)(this) }
            item(content = Spacer24Item)
        }
    }
}
