package com.syvivio.app.ui.screens

/**
 * Maps a tab index to the content type of the tab title at that index.
 */
private class TabItemContentType(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    /**
     * Index must be valid for items, or items[index] throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
