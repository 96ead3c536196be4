package com.syvivio.app.ui.screens

import com.syvivio.app.core.DownloadStore

// Maps a lazy-list index to the content type of the entry at that position.
private class EntryItemContentType(
    private val contentType: (DownloadStore.Entry) -> Any?,
    private val items: List<DownloadStore.Entry>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException; contentType receives the entry
     * itself.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
