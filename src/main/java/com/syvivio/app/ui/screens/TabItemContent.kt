package com.syvivio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.syvivio.app.ui.components.FilterPill

// Renders one filter pill of the tab row; clicking it selects that tab.
private fun tabItemContent(
    items: List<String>,
    tabState: MutableState<String>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val tab = items[index]
    val tabNow = tabState.value
    val onClick = remember(tab) { { tabState.value = tab } }
    FilterPill(
        text = tab,
        selected = tab == tabNow,
        onClick = onClick,
    )
}
