package com.syvivio.app.ui.screens

import com.syvivio.app.core.DownloadStore

// Maps a lazy-list index to the key of the entry at that position.
private class EntryItemKey(
    private val key: (DownloadStore.Entry) -> Any?,
    private val items: List<DownloadStore.Entry>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException instead of returning a key.
     */
    override fun invoke(index: Int) = key(items[index])
}
