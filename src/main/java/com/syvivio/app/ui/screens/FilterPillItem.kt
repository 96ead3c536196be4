/*
 * Lazy-list item that passes the current artist value and true to FilterPill with an empty click
 * handler, so tapping it changes nothing.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.syvivio.app.ui.components.FilterPill

internal class FilterPillItem(
    private val artist: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        FilterPill(artist.value, true, onClick = {})
    }
}
