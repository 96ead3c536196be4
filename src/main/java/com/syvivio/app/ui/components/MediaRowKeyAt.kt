package com.syvivio.app.ui.components

import com.syvivio.app.model.MediaItem

/** Maps a position to the key of the item at that position. */
private class MediaRowKeyAt(
    private val key: (MediaItem) -> Any,
    private val items: List<MediaItem>,
) : (Int) -> Any {
    /**
     * The key must be unique per item, since a lazy list rejects duplicate keys, and i must be a
     * valid index into items.
     */
    override fun invoke(i: Int): Any = key(items[i])
}
