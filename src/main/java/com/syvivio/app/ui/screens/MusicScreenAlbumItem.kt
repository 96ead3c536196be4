/*
 * Renders the album at a grid index as a card whose click reports that album.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.syvivio.app.core.ApiClient

class MusicScreenAlbumItem(
    private val items: List<ApiClient.Album>,
    private val onAlbum: (ApiClient.Album) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws.
        val album = items[index]
        AlbumCard(album) { onAlbum(album) }
    }
}
