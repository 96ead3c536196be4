/*
 * Shows the hero items as a horizontal pager inside a lazy list item, with one banner per page.
 * The pager's focus state is copied into a shared flag. Banners ask for page changes through a
 * callback that animates the pager on the given coroutine scope.
 */
package com.syvivio.app.ui.screens

import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import com.syvivio.app.model.MediaItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.HeroPagerItem(
    heroPager: PagerState,
    heroItems: List<MediaItem>,
    heroFocused: MutableState<Boolean>,
    onOpen: (MediaItem) -> Unit,
    onPlay: (MediaItem) -> Unit,
    wide: Boolean,
    firstFocus: FocusRequester,
    heroScope: CoroutineScope,
) {
                // The focus flag uses hasFocus, so it stays true while focus moves among a
                // banner's child controls. Pages are keyed by item id. Only the current page
                // receives the focus requester; other pages get null. onIndex(i) scrolls to page i
                // over 300 ms.
                HorizontalPager(
                    state = heroPager,
                    modifier = Modifier.fillMaxWidth().onFocusChanged { heroFocused.value = it.hasFocus },
                    key = { heroItems[it].id },
                ) { page ->
                    HeroBanner(
                        item = heroItems[page],
                        onOpen = onOpen,
                        onPlay = onPlay,
                        wide = wide,
                        index = page,
                        total = heroItems.size,
                        firstFocus = if (page == heroPager.currentPage) firstFocus else null,
                        onIndex = { i -> heroScope.launch { heroPager.animateScrollToPage(i, animationSpec = tween(300)) } },
                    )
                }
}
