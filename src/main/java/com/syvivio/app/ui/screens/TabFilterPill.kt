package com.syvivio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.syvivio.app.ui.components.FilterPill

/**
 * Filter pill for one tab. It shows as selected while its tab is the current one
 * and no artist is picked.
 */
internal class TabFilterPill(
    private val items: List<String>,
    private val tabState: MutableState<String>,
    private val artistState: MutableState<String>,
) : LazyItemContent {
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        val t = items[index]
        // An active artist filter overrides the tab, so no tab pill shows selected while an artist
        // is picked.
        val selected = t == tabState.value && artistState.value.isBlank()
        // Keyed on the title, so the handler is rebuilt only when this slot shows another tab.
        val onClick = remember(t) { MusicScreenTabClick(t, tabState, artistState) }
        FilterPill(text = t, selected = selected, onClick = onClick)
    }
}
