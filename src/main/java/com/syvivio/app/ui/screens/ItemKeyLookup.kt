/*
 * Maps an index to the key of items at that index; an out-of-range index throws.
 */
package com.syvivio.app.ui.screens

private class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
