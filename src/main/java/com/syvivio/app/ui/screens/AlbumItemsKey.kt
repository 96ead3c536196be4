/*
 * Adapts an (index, item) key function to an index-only lookup by first fetching the item from
 * items.
 */
package com.syvivio.app.ui.screens

private class AlbumItemsKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any {
        val item = items[i]
        return key(i, item)
    }
}
