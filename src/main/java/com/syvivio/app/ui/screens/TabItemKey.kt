package com.syvivio.app.ui.screens

// Maps a lazy-list index to the key of the tab at that position.
private class TabItemKey(
    private val key: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException instead of returning a key.
     */
    override fun invoke(index: Int) = key(items[index])
}
