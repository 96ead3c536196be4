/*
 * Wraps a single album playback request as a no-argument callback; invoking it plays tracks from
 * the stored index using the stored context and token.
 */
package com.syvivio.app.ui.screens

import android.content.Context
import com.syvivio.app.core.ApiClient
import com.syvivio.app.music.MusicPlayer

internal class AlbumPlayAction(
    private val context: Context,
    private val tracks: List<ApiClient.Track>,
    private val index: Int,
    private val token: String,
) : () -> Unit {
    override fun invoke() {
        MusicPlayer.playAlbum(context, tracks, index, token)
    }
}
