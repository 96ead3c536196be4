package com.syvivio.app.ui.screens

/**
 * Maps an index to the content type of the grid item at that index.
 */
private class GridContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * Index must be valid for items, or items[index] throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
