package com.syvivio.app.music

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.syvivio.app.core.ApiClient
import com.syvivio.app.core.Net
import com.syvivio.app.core.ServerStore

/**
 * Singleton ExoPlayer drivant la lecture musicale : les morceaux de l'album
 * cliqué forment la file de lecture et jouent de façon séquentielle.
 * [current], [playing] et [loading] sont des [mutableStateOf] — Compose se
 * recompose automatiquement quand elles changent.
 */
object MusicPlayer {

    val current = mutableStateOf<ApiClient.Track?>(null)
    val playing = mutableStateOf(false)
    val loading = mutableStateOf(false)

    private var exo: ExoPlayer? = null
    private var queue: List<ApiClient.Track> = emptyList()
    // Raised by each playAlbum and by stop, so a resolve that finishes after either is dropped.
    private var request = 0

    /**
     * Built lazily on first use and reused until stop() releases it; applicationContext keeps the
     * singleton from holding an Activity.
     */
    private fun player(context: Context): ExoPlayer {
        exo?.let { return it }
        // Les requêtes de stream portent Referer/Origin du serveur configuré.
        val httpFactory = OkHttpDataSource.Factory(Net.client)
            .setDefaultRequestProperties(mapOf(
                "Referer" to (ServerStore.origin + "/"),
                "Origin" to ServerStore.origin
            ))
        val mediaSourceFactory = DefaultMediaSourceFactory(
            DefaultDataSource.Factory(context.applicationContext, httpFactory)
        )
        val p = ExoPlayer.Builder(context.applicationContext)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
        p.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                playing.value = isPlaying
            }
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                // queue holds only tracks whose URL resolved, so its indices match the player's
                // media items.
                current.value = queue.getOrNull(p.currentMediaItemIndex)
            }
        })
        exo = p
        return p
    }

    fun playAlbum(context: Context, tracks: List<ApiClient.Track>, index: Int, token: String) {
        // An empty list leaves the current playback and state untouched.
        if (tracks.isEmpty()) return
        val req = ++request
        // Les URLs des morceaux sont résolues hors du thread principal ; les
        // morceaux dont l'URL échoue sont ignorés.
        loading.value = true
        // Shows the clicked track while URLs are still resolving.
        current.value = tracks.getOrNull(index)
        Thread {
            val built = tracks.mapNotNull { t ->
                val url = runCatching { ApiClient.trackUrl(t.id, token) }.getOrNull() ?: return@mapNotNull null
                val mediaItem = MediaItem.Builder()
                    .setUri(url)
                    .setMediaMetadata(
                        MediaMetadata.Builder()
                            .setTitle(t.title)
                            .setArtist(t.artist)
                            .setAlbumTitle(t.album)
                            .build()
                    ).build()
                t to mediaItem
            }
            // The player and queue are only touched on the main thread, where the player is built.
            Handler(Looper.getMainLooper()).post {
                if (req != request) return@post
                loading.value = false
                if (built.isEmpty()) {
                    current.value = null
                    return@post
                }
                queue = built.map { it.first }
                // Skipped tracks shift positions, so the start is found by id; if the clicked
                // track was dropped, indexOfFirst gives -1 and playback starts at the first track.
                val startIdx = queue.indexOfFirst { it.id == tracks[index].id }.coerceAtLeast(0)
                val p = player(context)
                p.setMediaItems(built.map { it.second }, startIdx, 0)
                p.prepare()
                p.playWhenReady = true
                // Force la MAJ immédiate de current sans attendre le listener.
                current.value = queue[startIdx]
            }
        }.start()
    }

    fun toggle() {
        val p = exo ?: return
        p.playWhenReady = !p.playWhenReady
    }

    fun next() { exo?.let { if (it.hasNextMediaItem()) it.seekToNextMediaItem() } }
    fun previous() {
        val p = exo ?: return
        // Past 3 s, or on the first track, this restarts the current track instead of going back.
        if (p.currentPosition > 3_000 || !p.hasPreviousMediaItem()) p.seekTo(0)
        else p.seekToPreviousMediaItem()
    }

    /** Position courante en 0..1. */
    fun progress(): Float {
        val p = exo ?: return 0f
        val dur = p.duration
        // Duration is negative until the media length is known, so this avoids a bogus ratio.
        if (dur <= 0) return 0f
        return (p.currentPosition.toFloat() / dur).coerceIn(0f, 1f)
    }

    fun pause() { exo?.playWhenReady = false }
    fun stop() {
        // Nulled after release so the next playAlbum builds a fresh player.
        exo?.release()
        exo = null
        request++
        queue = emptyList()
        current.value = null
        playing.value = false
        loading.value = false
    }
}
