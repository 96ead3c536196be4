package com.syvivio.app.core

import android.app.AlertDialog
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Rational
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.syvivio.app.R
import com.syvivio.app.model.MediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Fullscreen video player. Extras: a media item ("type", "id", "title", and for a series
 * "episode_id") played through ApiClient.playback, or a plain stream ("url", "mime", "title"),
 * optionally with a live channel list ("channel_urls", "channel_names") to step through.
 */
class PlayerActivity : ComponentActivity() {

    internal val token: String by lazy { SessionStore(this).token }
    internal lateinit var exo: ExoPlayer
    private lateinit var playerView: PlayerView
    private lateinit var loader: LoaderView
    private val handler = Handler(Looper.getMainLooper())

    // The media item playing (null for a plain stream) and, for a series, all its episodes in order.
    private var media: ApiClient.Media? = null
    private var episodes: List<ApiClient.Episode> = emptyList()
    private var subtitles: List<ApiClient.Subtitle> = emptyList()
    private var locked = false
    private var ticks = 0

    // Progress is stored under "<type>-<id>", e.g. "movie-3" or "episode-1002".
    private val key: String get() = media?.let { "${it.type}-${it.id}" }.orEmpty()

    internal fun dp(v: Int): Float = v * resources.displayMetrics.density

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playerWindow()
        setContentView(R.layout.nx_player_view)
        playerView = requireViewById(R.id.nx_player_view)

        // Stream requests carry the configured server's Referer/Origin, as MusicPlayer's do.
        val httpFactory = OkHttpDataSource.Factory(Net.client)
            .setDefaultRequestProperties(mapOf("Referer" to (ServerStore.origin + "/"), "Origin" to ServerStore.origin))
        exo = ExoPlayer.Builder(this)
            .setMediaSourceFactory(DefaultMediaSourceFactory(DefaultDataSource.Factory(this, httpFactory)))
            .build()
        exo.addListener(listener)
        loader = LoaderView(this)
        playerView.overlayFrameLayout?.addView(loader, FrameLayout.LayoutParams(dp(56).toInt(), dp(56).toInt(), Gravity.CENTER))

        val url = intent.getStringExtra("url")
        val channels = intent.getStringArrayListExtra("channel_urls").orEmpty()
        // A channel list steps through the player's own playlist; episodes go through ControlsPlayer.
        playerView.player = if (channels.isEmpty()) ControlsPlayer(exo, this) else exo
        bindControls()
        if (url != null) playStream(url, intent.getStringExtra("mime"), intent.getStringExtra("title").orEmpty(), channels)
        else loadItem()
    }

    private fun loadItem() {
        val item = ApiClient.Media(intent.getIntExtra("id", 0), intent.getStringExtra("type").orEmpty(),
            intent.getStringExtra("title").orEmpty(), "", "", "", "", "")
        if (item.type != "series") return play(item, "")
        lifecycleScope.launch {
            val all = try {
                withContext(Dispatchers.IO) { ApiClient.details(item, token).seasons.flatMap { it.episodes } }
            } catch (e: Exception) { return@launch fail(e.message) }
            episodes = all
            val episodeId = intent.getIntExtra("episode_id", 0)
            val first = all.firstOrNull { it.media.id == episodeId } ?: all.firstOrNull() ?: return@launch fail("No episodes.")
            loadEpisode(first, token)
        }
    }

    private fun episodeIndex(): Int = episodes.indexOfFirst { it.media.id == media?.id }
    internal fun nextEpisode(): ApiClient.Episode? = episodeIndex().let { if (it < 0) null else episodes.getOrNull(it + 1) }
    internal fun previousEpisode(): ApiClient.Episode? = episodeIndex().let { if (it < 0) null else episodes.getOrNull(it - 1) }

    internal fun loadEpisode(e: ApiClient.Episode, token: String) {
        // The episode being left keeps its place.
        saveProgress(true)
        play(e.media, "Season ${e.season} · Episode ${e.episode}", token)
    }

    private fun play(m: ApiClient.Media, line: String, token: String = this.token) {
        media = m
        requireViewById<TextView>(R.id.nx_title).text = m.title
        requireViewById<TextView>(R.id.nx_subtitle).text = line
        loader.visibility = View.VISIBLE
        lifecycleScope.launch {
            val p = try {
                withContext(Dispatchers.IO) { ApiClient.playback(m, token) }
            } catch (e: Exception) { return@launch fail(e.message) }
            // The server's resume position first; the locally saved one when the server has none.
            val start = p.resumeMs.takeIf { it > 0 } ?: progressForKey("${m.type}-${m.id}")?.positionMs ?: 0L
            subtitles = p.subtitles
            exo.setMediaItem(MediaItem.Builder()
                .setUri(p.url).setMimeType(p.mime)
                .setMediaMetadata(MediaMetadata.Builder().setTitle(p.title).build())
                .setSubtitleConfigurations(p.subtitles.map { s ->
                    MediaItem.SubtitleConfiguration.Builder(Uri.parse(s.url))
                        .setMimeType(if (s.url.substringBefore('?').endsWith(".srt", true)) MimeTypes.APPLICATION_SUBRIP else MimeTypes.TEXT_VTT)
                        .setLanguage(s.language).setLabel(s.label).build()
                }).build(), start)
            exo.prepare()
            exo.playWhenReady = true
            updateControls()
        }
    }

    private fun playStream(url: String, mime: String?, title: String, channels: List<String>) {
        val names = intent.getStringArrayListExtra("channel_names").orEmpty()
        fun item(u: String, type: String?, name: String) = MediaItem.Builder().setUri(u).setMimeType(type?.ifBlank { null })
            .setMediaMetadata(MediaMetadata.Builder().setTitle(name).build()).build()
        val items = if (channels.isEmpty()) listOf(item(url, mime, title))
        else channels.mapIndexed { i, u -> item(u, if (u == url) mime else null, names.getOrElse(i) { title }) }
        requireViewById<TextView>(R.id.nx_title).text = title
        exo.setMediaItems(items, channels.indexOf(url).coerceAtLeast(0), 0)
        exo.prepare()
        exo.playWhenReady = true
        updateControls()
    }

    private fun fail(message: String?) {
        loader.visibility = View.GONE
        Toast.makeText(this, message ?: "Playback failed.", Toast.LENGTH_LONG).show()
    }

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            loader.visibility = if (state == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
            // Leaving the ended item saves it (loadEpisode, or onStop after finish).
            if (state == Player.STATE_ENDED && media != null) {
                nextEpisode()?.let { loadEpisode(it, token) } ?: finish()
            }
        }
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            mediaItem?.mediaMetadata?.title?.let { requireViewById<TextView>(R.id.nx_title).text = it }
            updateControls()
        }
        override fun onPlayerError(error: PlaybackException) = fail(error.message)
    }

    /** Saves the position of the media item playing; with sync it is also queued for the server. */
    private fun saveProgress(sync: Boolean) {
        val k = key
        if (k.isEmpty() || exo.currentPosition <= 0) return
        // A finished item is saved at 0, so it starts over next time.
        val position = if (exo.playbackState == Player.STATE_ENDED) 0L else exo.currentPosition
        val duration = exo.duration.coerceAtLeast(0L)
        Thread { runCatching { runBlocking { saveProgressToStore(k, position, duration, sync) } } }.start()
    }

    // Every second: the time left; every 10 s while playing: the position, saved locally.
    private val tick = object : Runnable {
        override fun run() {
            val left = (exo.duration - exo.currentPosition).coerceAtLeast(0L) / 1000
            requireViewById<TextView>(R.id.nx_time_left).text =
                if (exo.duration > 0) "-%d:%02d:%02d".format(left / 3600, left / 60 % 60, left % 60) else ""
            if (++ticks % 10 == 0 && exo.isPlaying) saveProgress(false)
            handler.postDelayed(this, 1000)
        }
    }

    private fun bindControls() {
        fun on(id: Int, action: () -> Unit) = requireViewById<View>(id).setOnClickListener { action() }
        on(R.id.nx_back) { finish() }
        on(R.id.nx_rew) { exo.seekTo((exo.currentPosition - 10_000).coerceAtLeast(0L)) }
        on(R.id.nx_ffwd) { exo.seekTo(exo.currentPosition + 10_000) }
        on(R.id.nx_quality) { showQuality() }
        on(R.id.nx_cc) { showSubtitles() }
        on(R.id.nx_speed) { showSpeed() }
        on(R.id.nx_sleep) { showSleep() }
        on(R.id.nx_settings) {
            choose("Settings", listOf("Quality", "Subtitles", "Speed", "Sleep timer")) {
                listOf(::showQuality, ::showSubtitles, ::showSpeed, ::showSleep)[it]()
            }
        }
        on(R.id.nx_lock) {
            // Locked, only the lock button stays, so a stray touch can't seek or leave.
            locked = !locked
            listOf(R.id.nx_top, R.id.nx_center, R.id.nx_bottom).forEach {
                requireViewById<View>(it).visibility = if (locked) View.INVISIBLE else View.VISIBLE
            }
        }
        on(R.id.nx_fit) {
            val modes = listOf(AspectRatioFrameLayout.RESIZE_MODE_FIT to "Fit", AspectRatioFrameLayout.RESIZE_MODE_ZOOM to "Zoom",
                AspectRatioFrameLayout.RESIZE_MODE_FILL to "Fill")
            val next = modes[(modes.indexOfFirst { it.first == playerView.resizeMode } + 1) % modes.size]
            playerView.resizeMode = next.first
            requireViewById<TextView>(R.id.nx_fit).text = next.second
        }
        on(R.id.nx_pip) {
            enterPictureInPictureMode(PictureInPictureParams.Builder().setAspectRatio(Rational(16, 9)).build())
        }
        on(R.id.nx_episodes) {
            val names = intent.getStringArrayListExtra("channel_names").orEmpty()
            if (episodes.isNotEmpty()) choose("Episodes", episodes.map { "S${it.season} E${it.episode} · ${it.media.title}" }) {
                loadEpisode(episodes[it], token)
            } else choose("Channels", names) { exo.seekToDefaultPosition(it) }
        }
        on(R.id.nx_next) { nextEpisode()?.let { loadEpisode(it, token) } }
        requireViewById<View>(R.id.nx_pip).visibility =
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) View.VISIBLE else View.GONE
        updateControls()
    }

    private fun updateControls() {
        requireViewById<View>(R.id.nx_next).visibility = if (nextEpisode() != null) View.VISIBLE else View.GONE
        requireViewById<View>(R.id.nx_episodes).visibility =
            if (episodes.isNotEmpty() || intent.getStringArrayListExtra("channel_names").orEmpty().isNotEmpty()) View.VISIBLE else View.GONE
        requireViewById<View>(R.id.nx_cc).visibility = if (subtitles.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun choose(title: String, labels: List<String>, onPick: (Int) -> Unit) {
        AlertDialog.Builder(this).setTitle(title).setItems(labels.toTypedArray()) { _, i -> onPick(i) }.show()
    }

    // Video qualities of the stream, highest first; "Auto" leaves the choice to the player.
    private fun showQuality() {
        val options = exo.currentTracks.groups.filter { it.type == C.TRACK_TYPE_VIDEO }
            .flatMap { g -> (0 until g.length).filter { g.isTrackSupported(it) && g.getTrackFormat(it).height > 0 }.map { Track(g, it) } }
            .groupBy { it.group.getTrackFormat(it.index).height }
            .map { (height, tracks) -> Triple("${height}p", tracks, height) }
            .sortedWith(HighestQualityFirst())
        choose("Quality", listOf("Auto") + options.map { it.first }) { i ->
            val params = exo.trackSelectionParameters.buildUpon()
            val option = options.getOrNull(i - 1)
            if (option == null) params.clearOverridesOfType(C.TRACK_TYPE_VIDEO)
            else {
                val group = option.second.first().group
                params.setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup,
                    option.second.filter { it.group == group }.map { it.index }))
            }
            exo.trackSelectionParameters = params.build()
            requireViewById<TextView>(R.id.nx_quality).text = option?.first ?: "Auto"
        }
    }

    private fun showSubtitles() {
        choose("Subtitles", listOf("Off") + subtitles.map { it.label }) { i ->
            exo.trackSelectionParameters = exo.trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, i == 0)
                .setPreferredTextLanguage(subtitles.getOrNull(i - 1)?.language)
                .build()
        }
    }

    private fun showSpeed() {
        val speeds = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)
        choose("Speed", speeds.map { "${it}x" }) { exo.setPlaybackSpeed(speeds[it]) }
    }

    private val sleep = Runnable { exo.pause() }

    private fun showSleep() {
        val minutes = listOf(0, 15, 30, 45, 60)
        choose("Sleep timer", minutes.map { if (it == 0) "Off" else "$it min" }) {
            handler.removeCallbacks(sleep)
            if (minutes[it] > 0) handler.postDelayed(sleep, minutes[it] * 60_000L)
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        playerView.useController = !isInPictureInPictureMode
    }

    override fun onStart() {
        super.onStart()
        handler.post(tick)
    }

    override fun onStop() {
        handler.removeCallbacks(tick)
        saveProgress(true)
        exo.pause()
        super.onStop()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        exo.release()
        super.onDestroy()
    }

    companion object {
        /** Plays a catalog item; a series plays its episode episodeApiId, or its first one. */
        fun start(context: Context, item: com.syvivio.app.model.MediaItem) = context.startActivity(
            Intent(context, PlayerActivity::class.java)
                .putExtra("type", if (item.type == MediaType.SERIES) "series" else "movie")
                .putExtra("id", item.apiId).putExtra("title", item.title).putExtra("episode_id", item.episodeApiId))
    }
}
