/*
 * Content-type lookup that reads items[index], throwing if the index is out of range, and always
 * returns null.
 */
package com.syvivio.app.ui.screens

private class AlbumItemsContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
