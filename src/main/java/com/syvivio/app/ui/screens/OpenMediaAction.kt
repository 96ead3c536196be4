/*
 * Zero-argument callback that passes its stored media item to the open handler.
 */
package com.syvivio.app.ui.screens

import com.syvivio.app.model.MediaItem

internal class OpenMediaAction(
    private val onOpen: (MediaItem) -> Unit,
    private val item: MediaItem,
) : () -> Unit {
    override fun invoke() = onOpen(item)
}
