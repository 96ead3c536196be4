/*
 * Turns a per-item key function into an index lookup; out-of-range indices throw.
 */
package com.syvivio.app.ui.screens

internal inline fun <T> apiSearchItemKey(items: List<T>, crossinline key: (T) -> Any): (Int) -> Any = { index -> key(items[index]) }
