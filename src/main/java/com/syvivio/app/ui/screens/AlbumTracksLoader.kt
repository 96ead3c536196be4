/*
 * Suspending wrapper that fetches an album's tracks from ApiClient by album id and token.
 */
package com.syvivio.app.ui.screens

import com.syvivio.app.core.ApiClient

internal suspend fun loadAlbumTracks(albumId: Int, token: String) =
    ApiClient.albumTracks(albumId, token)
