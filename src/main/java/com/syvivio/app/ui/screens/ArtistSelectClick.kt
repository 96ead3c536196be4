/*
 * Click handler that writes the clicked artist's name into the artist state, replacing any earlier
 * selection.
 */
package com.syvivio.app.ui.screens

import androidx.compose.runtime.MutableState

import com.syvivio.app.core.ApiClient

internal class ArtistSelectClick(
    private val artistItem: ApiClient.Artist,
    private val artist: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        artist.value = artistItem.name
    }
}
