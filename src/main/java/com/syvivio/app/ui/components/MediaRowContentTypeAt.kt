package com.syvivio.app.ui.components

import com.syvivio.app.model.MediaItem

/** Maps a position to the content type of the item at that position. */
private class MediaRowContentTypeAt(
    private val contentType: (MediaItem) -> Any?,
    private val items: List<MediaItem>,
) : (Int) -> Any? {
    /**
     * i must be a valid index into items, the same list the row was built from.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
