/*
 * Click handler that passes the bound album's id to onAlbum.
 */
package com.syvivio.app.ui.screens

import com.syvivio.app.core.ApiClient

internal class AlbumClick(
    private val onAlbum: (Int) -> Unit,
    private val album: ApiClient.Album,
) : () -> Unit {
    override fun invoke() {
        onAlbum(album.id)
    }
}
