package com.syvivio.app.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Composes the trailing "see all" [SeeAllCard] item of a media row. */
private class MediaRowSeeAllItem(private val actionText: String, private val onAction: () -> Unit) {
    @Composable
    fun LazyItemScope.Content() {
        // actionText and onAction are passed through unchanged, and no row item data is involved.
        SeeAllCard(actionText, onAction)
    }
}
