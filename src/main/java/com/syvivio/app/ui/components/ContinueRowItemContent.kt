/*
 * Draws the lazy-row entry at a position as a ContinueCard for that list item, passing the phone
 * flag through.
 */
package com.syvivio.app.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.syvivio.app.model.MediaItem

/** Composes one [ContinueCard] for position [i]. */
private class ContinueRowItemContent(
    private val items: List<MediaItem>,
    private val phone: Boolean,
    private val onOpen: (MediaItem) -> Unit,
) {
    @Composable
    fun Content(scope: LazyItemScope, i: Int) {
        val item = items[i]
        // Keying remember on onOpen and item reuses one action instance until either of them
        // changes.
        ContinueCard(item, phone, remember(onOpen, item) { ContinueRowOpenAction(onOpen, item) })
    }
}
