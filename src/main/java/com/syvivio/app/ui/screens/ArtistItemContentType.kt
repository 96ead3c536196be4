package com.syvivio.app.ui.screens

import com.syvivio.app.core.ApiClient

/**
 * Maps an index to the content type of the artist at that index.
 */
private class ArtistItemContentType(
    private val contentType: (ApiClient.Artist) -> Any?,
    private val items: List<ApiClient.Artist>,
) : (Int) -> Any? {
    /**
     * Index must be valid for items, or items[index] throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
