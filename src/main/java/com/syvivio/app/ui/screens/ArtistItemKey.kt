package com.syvivio.app.ui.screens

import com.syvivio.app.core.ApiClient

/**
 * Maps an index to the key of the artist at that index.
 */
private class ArtistItemKey(
    private val key: (ApiClient.Artist) -> Any,
    private val items: List<ApiClient.Artist>,
) : (Int) -> Any {
    /**
     * Keys must be unique across items, since lazy lists reject duplicate keys.
     */
    override fun invoke(index: Int) = key(items[index])
}
