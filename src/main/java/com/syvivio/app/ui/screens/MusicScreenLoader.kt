/*
 * Fetches music data for the current tab and artist filter and writes it into either the artists
 * state or the albums state.
 */
package com.syvivio.app.ui.screens

import androidx.compose.runtime.MutableState

import com.syvivio.app.core.ApiClient

internal class MusicScreenLoader(
    private val token: String,
    private val tab: MutableState<String>,
    private val artist: MutableState<String>,
    private val artists: MutableState<List<ApiClient.Artist>>,
    private val albums: MutableState<List<ApiClient.Album>>,
) {
    suspend fun load() {
        // Only the Artists tab with no artist chosen loads the artist list; any other case loads
        // albums for artist.value, which may be blank.
        if (tab.value == "Artists" && artist.value.isBlank()) {
            artists.value = ApiClient.musicArtists(token)
        } else {
            albums.value = ApiClient.musicAlbums(token, artist.value)
        }
    }
}
