/*
 * Passes a media item unchanged to the supplied open callback.
 */
package com.syvivio.app.ui.screens

import com.syvivio.app.model.MediaItem

internal fun openMedia(onOpen: (MediaItem) -> Unit, media: MediaItem) {
    onOpen(media)
}
