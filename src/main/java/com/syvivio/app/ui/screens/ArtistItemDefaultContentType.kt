package com.syvivio.app.ui.screens

import com.syvivio.app.core.ApiClient

/** Default content type for artist rows: none. */
private object ArtistItemDefaultContentType : (ApiClient.Artist) -> Any? {
    /**
     * Returning null puts every artist row in one shared content type.
     */
    override fun invoke(item: ApiClient.Artist): Any? = null
}
