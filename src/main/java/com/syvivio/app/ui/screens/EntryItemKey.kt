package com.syvivio.app.ui.screens

// Maps a lazy-list index to the key of the entry at that position.
private class EntryItemKey(
    private val key: (ContentEntry) -> Any?,
    private val items: List<ContentEntry>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException instead of returning a key.
     */
    override fun invoke(index: Int) = key(items[index])
}
