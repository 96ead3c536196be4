package com.syvivio.app.ui.screens

// Maps a lazy-list index to the content type of the entry at that position.
private class EntryItemContentType(
    private val contentType: (ContentEntry) -> Any?,
    private val items: List<ContentEntry>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException; contentType receives the entry
     * itself.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
