/*
 * Turns a per-item content-type function into an index lookup over items.
 */
package com.syvivio.app.ui.screens

internal inline fun <T> apiSearchItemContentType(items: List<T>, crossinline contentType: (T) -> Any?): (Int) -> Any? = { index -> contentType(items[index]) }
