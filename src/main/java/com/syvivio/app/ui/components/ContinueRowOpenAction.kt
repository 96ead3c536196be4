package com.syvivio.app.ui.components

import com.syvivio.app.model.MediaItem

/** Invokes the row's [onOpen] with the captured [item] — see [ContinueRowItemContent]. */
internal class ContinueRowOpenAction(
    private val onOpen: (MediaItem) -> Unit,
    private val item: MediaItem,
) : () -> Unit {
    /**
     * The item is fixed when the action is built, so calling it later always opens that same item,
     * whatever the row's list holds by then.
     */
    override fun invoke() = onOpen(item)
}
