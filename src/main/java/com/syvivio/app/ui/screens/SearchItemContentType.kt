/*
 * Turns a list index into the content type that contentType gives that element.
 */
package com.syvivio.app.ui.screens

internal class SearchItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
