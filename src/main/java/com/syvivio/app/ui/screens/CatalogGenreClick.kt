/*
 * A callable that sets the shared genre filter to its fixed genre.
 */
package com.syvivio.app.ui.screens

import androidx.compose.runtime.MutableState

private class CatalogGenreClick(
    private val genre: String,
    private val filter: MutableState<String>,
) : (() -> Unit) {
    override fun invoke() {
        filter.value = genre
    }
}
