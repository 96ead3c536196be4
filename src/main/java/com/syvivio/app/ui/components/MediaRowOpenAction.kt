package com.syvivio.app.ui.components

import com.syvivio.app.model.MediaItem

/** Invokes the row's [onOpen] with the captured [item] — see [MediaRowItemContent]. */
internal class MediaRowOpenAction(
    private val onOpen: (MediaItem) -> Unit,
    private val item: MediaItem,
) : () -> Unit {
    /**
     * The item is fixed when the action is built, so calling it later always opens that same item.
     */
    override fun invoke() = onOpen(item)
}
