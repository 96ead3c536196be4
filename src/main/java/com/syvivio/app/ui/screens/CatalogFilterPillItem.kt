package com.syvivio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.syvivio.app.ui.components.FilterPill

/** One filter pill per list item; the click handler is remembered per filter value. */
internal class CatalogFilterPillItem(
    private val items: List<String>, private val filter: MutableState<String>,
) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        val it = items[index]
        val selected = filter.value == it
        // Keyed on the filter value, so a different string at this index gets a new handler. The
        // same value keeps the old one.
        val onClick: () -> Unit = remember(it) { { filter.value = it } }
        FilterPill(it, selected, onClick)
    }
}
