package com.syvivio.app.ui.screens

// Maps a lazy-list index to the content type of the tab at that position.
private class TabItemContentType(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException; contentType receives the tab
     * string.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
