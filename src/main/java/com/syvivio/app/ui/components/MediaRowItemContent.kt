/*
 * Draws the lazy-row entry at a position as a MediaCard for that list item; an index outside items
 * throws.
 */
package com.syvivio.app.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.syvivio.app.model.MediaItem

/** Composes one data-driven [MediaCard] for position [i]. */
private class MediaRowItemContent(
    private val items: List<MediaItem>,
    private val onOpen: (MediaItem) -> Unit,
) {
    @Composable
    fun Content(scope: LazyItemScope, i: Int) {
        val item = items[i]
        // Keying remember on onOpen and item keeps one action until either changes.
        MediaCard(item, remember(onOpen, item) { MediaRowOpenAction(onOpen, item) })
    }
}
