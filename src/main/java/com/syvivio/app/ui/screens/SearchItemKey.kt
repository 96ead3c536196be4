/*
 * Turns a list index into the key that key gives that element.
 */
package com.syvivio.app.ui.screens

internal class SearchItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
