package com.syvivio.app.ui.screens

/** Maps each list index to the key of the item at that index. */
internal class CatalogItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any { override fun invoke(i: Int): Any = key(items[i]) }
