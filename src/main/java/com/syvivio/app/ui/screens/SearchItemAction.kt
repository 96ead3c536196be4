/*
 * A no-argument callback that opens one fixed MediaItem by passing it to onOpen.
 */
package com.syvivio.app.ui.screens

import com.syvivio.app.model.MediaItem

internal class SearchItemAction(
    private val onOpen: (MediaItem) -> Unit,
    private val item: MediaItem
) : () -> Unit {
    override fun invoke() {
        onOpen(item)
    }
}
