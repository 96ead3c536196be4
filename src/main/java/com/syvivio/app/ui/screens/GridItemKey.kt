package com.syvivio.app.ui.screens

/**
 * Maps an index to the key of the grid item at that index.
 */
private class GridItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * Keys must be unique across items, since lazy grids reject duplicate keys.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
