package com.syvivio.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester

/** Attaches the page-entry focus requester from [LocalTvPageEntry], when one is provided. */
private object TvPageEntryModifier {
    @Composable
    fun Modifier.tvPageEntry(): Modifier {
        var result = this
        // With no requester provided, the modifier is returned exactly as it came in.
        LocalTvPageEntry.current?.let { entry -> result = result.focusRequester(entry) }
        return result
    }
}
