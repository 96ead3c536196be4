/*
 * Robolectric tests of the View-based DetailsActivity, PlayerActivity and TrailerActivity against
 * StubServer. A details activity is built from type and id extras, the test waits for its
 * TextViews, and clicking Play yields an intent. That intent is fed into a new PlayerActivity,
 * whose exo player's current media item, subtitles and position are asserted. The player tests
 * also cover stepping between episodes and channels, saving progress locally, queueing it, syncing
 * it through a test WorkManager and resuming from it. Polling runs through waitUntil, which idles
 * the main looper between short sleeps.
 */
package com.syvivio.app

import android.app.Activity
import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.syvivio.app.core.ApiClient
import com.syvivio.app.core.DetailsActivity
import com.syvivio.app.core.DownloadStore
import com.syvivio.app.core.OfflineDatabase
import com.syvivio.app.core.OfflineStore
import com.syvivio.app.core.PlayerActivity
import com.syvivio.app.core.TrailerActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * On the JVM, AndroidJUnit4 hands the tests to Robolectric.
 */
@RunWith(AndroidJUnit4::class)
class DetailsPlayerTest {
    @get:Rule val stub = StubServer()
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Unlike BrowseTest's await, this only runs main-looper tasks that are already due and never
     * moves virtual time; after 10 seconds it fails with a message naming what it waited for.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * This is a depth-first search in child order that returns the first TextView whose text
     * equals the argument exactly, or null when none matches.
     */
    private fun View.find(text: String): TextView? = when (this) {
        is TextView -> takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    /**
     * The view is looked up a second time after the wait, so the !! cannot fail unless the view
     * disappears in between.
     */
    private fun Activity.waitForText(text: String): TextView {
        waitUntil(text) { window.decorView.find(text) != null }
        return window.decorView.find(text)!!
    }

    /**
     * setup() takes the activity through create, start and resume until it is visible, so its
     * loading starts before the test looks at it.
     */
    private fun details(type: String, id: Int): DetailsActivity = Robolectric.buildActivity(DetailsActivity::class.java,
        Intent(app, DetailsActivity::class.java).putExtra("type", type).putExtra("id", id)).setup().get()

    /**
     * The controller is returned, not the activity, so a test can still pause and stop it.
     */
    private fun player(intent: Intent): ActivityController<PlayerActivity> =
        Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()

    /**
     * episodeId defaults to 0 for movies.
     */
    private fun playerFor(type: String, id: Int, episodeId: Int = 0) = player(Intent(app, PlayerActivity::class.java)
        .putExtra("type", type).putExtra("id", id).putExtra("episode_id", episodeId))

    // The stream the player was given, once ApiClient.playback has answered.
    private fun PlayerActivity.streamUrl(): String {
        // currentMediaItem stays null until playback has answered and an item has been set, so it
        // serves as the signal that loading is done.
        waitUntil("the stream") { exo.currentMediaItem != null }
        return exo.currentMediaItem!!.localConfiguration!!.uri.toString()
    }

    @Test fun movieDetailsShowItsDataAndPlayStartsTheStreamWithSubtitles() {
        stub.signIn(app)
        val activity = details("movie", 1)
        activity.waitForText("The Far Horizon")
        activity.waitForText("Explorers venture beyond the known worlds.")
        // The header line must match exactly, including the double spaces around each bullet.
        activity.waitForText("2026  •  ★ 8.6  •  2h 18m  •  4K")
        activity.waitForText("Sci-Fi")
        activity.waitForText("Commander Hale")
        activity.waitForText("Trailer")

        activity.waitForText("Play").performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component?.className)
        // The very intent the details screen started is replayed, so the player sees the same
        // extras.
        val player = player(intent).get()
        assertEquals("${stub.origin}/media/video/movie-1.mp4", player.streamUrl())
        val subtitles = player.exo.currentMediaItem!!.localConfiguration!!.subtitleConfigurations
        // The subtitle tracks must arrive in this order, with English first.
        assertEquals(listOf("en", "it"), subtitles.map { it.language })
        assertEquals("${stub.origin}/media/subs/movie-1.en.vtt", subtitles[0].uri.toString())
        assertEquals(MimeTypes.TEXT_VTT, subtitles[0].mimeType)
        assertEquals("The Far Horizon", player.requireViewById<TextView>(R.id.nx_title).text.toString())
    }

    @Test fun detailsErrorIsShownAndNotThrown() {
        stub.signIn(app)
        // An id the stub doesn't know must end in this message with a retry prompt, rather than an
        // exception that ends the activity.
        details("movie", 999).waitForText("This title is no longer available.\nTap to retry.")
    }

    @Test fun seriesListsSeasonsAndEpisodesAndPlaysTheChosenOne() {
        stub.signIn(app)
        val activity = details("series", 101)
        activity.waitForText("1. The Beginning")
        // Choosing Season 2 replaces the list, which the next assertion checks by the absence of
        // the season 1 episode.
        activity.waitForText("Season 2").performClick()
        val episode = activity.waitForText("1. Crossroads")
        assertTrue(activity.window.decorView.find("1. The Beginning") == null)
        (episode.parent.parent as View).performClick()

        // The started intent carries the chosen episode's id, 1011.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(1011, intent.getIntExtra("episode_id", 0))
        val player = player(intent).get()
        assertEquals("${stub.origin}/media/video/episode-1011.mp4", player.streamUrl())
        assertEquals("Crossroads", player.requireViewById<TextView>(R.id.nx_title).text.toString())
    }

    @Test fun nextEpisodeLoadsTheFollowingOneAcrossSeasons() {
        stub.signIn(app)
        val player = playerFor("series", 101, 1003).get()
        assertEquals("${stub.origin}/media/video/episode-1003.mp4", player.streamUrl())
        // The controls' player is ControlsPlayer: next/previous load neighbouring episodes.
        val controls = player.requireViewById<PlayerView>(R.id.nx_player_view).player!!
        // This is the PlayerView's player, not exo, and the next and previous commands are asked
        // of it.
        assertTrue(controls.isCommandAvailable(Player.COMMAND_SEEK_TO_NEXT))
        assertEquals(View.VISIBLE, player.requireViewById<View>(R.id.nx_next).visibility)

        controls.seekToNext()
        // For a missing item the chain's toString() yields "null", so the condition stays false
        // until the new URI is set.
        waitUntil("episode 1011") { player.exo.currentMediaItem?.localConfiguration?.uri.toString().endsWith("episode-1011.mp4") }
        assertEquals("Season 2 · Episode 1", player.requireViewById<TextView>(R.id.nx_subtitle).text.toString())

        // The on-screen next button must step just as seekToNext does, here from 1011 to 1012.
        player.requireViewById<View>(R.id.nx_next).performClick()
        waitUntil("episode 1012") { player.exo.currentMediaItem?.localConfiguration?.uri.toString().endsWith("episode-1012.mp4") }
        // The last episode has no next one.
        assertFalse(controls.isCommandAvailable(Player.COMMAND_SEEK_TO_NEXT))
        assertEquals(View.GONE, player.requireViewById<View>(R.id.nx_next).visibility)
        // Previous stays available on the last episode.
        assertTrue(controls.isCommandAvailable(Player.COMMAND_SEEK_TO_PREVIOUS))
    }

    @Test fun progressIsSavedQueuedSyncedAndResumed() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val token = stub.signIn(app)
        val dao = OfflineDatabase.get(app).dao()
        // Queue rows left by earlier tests are cleared, so single() below sees only this test's
        // entry.
        runBlocking { dao.queue().forEach { dao.removeQueue(it.queueId) } }   // the database outlives a test
        val controller = playerFor("movie", 1)
        controller.get().streamUrl()
        // 120 000 ms is two minutes, the value checked in the database, in the payload, on the
        // server and on reopening.
        controller.get().exo.seekTo(120_000)
        // Pausing and stopping the activity is what leads to the progress being saved and queued.
        controller.pause().stop()
        waitUntil("the saved and queued progress") {
            runBlocking { dao.progressFor("movie-1")?.positionMs == 120_000L && dao.queue().isNotEmpty() }
        }
        // The queued payload must carry the media key and the position as JSON fields, in this
        // order and without spaces.
        assertTrue(runBlocking { dao.queue() }.single().payload.contains("\"media_key\":\"movie-1\",\"position_ms\":120000"))

        // WorkManager's sync worker sends the queue to the server, which then offers that position to resume.
        val work = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("syvivio-offline-sync").get() }
        waitUntil("the sync work") { work().isNotEmpty() }
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work().single().id)
        // The queue is emptied only when the sync worker has sent it.
        waitUntil("the sync") { runBlocking { dao.queue() }.isEmpty() }
        // Only the id and the type are filled in; the other fields are empty strings.
        val movie = ApiClient.Media(1, "movie", "The Far Horizon", "", "", "", "", "")
        assertEquals(120_000L, ApiClient.playback(movie, token).resumeMs)

        val reopened = playerFor("movie", 1).get()
        reopened.streamUrl()
        // The reopened player must start at the position the server now reports.
        assertEquals(120_000L, reopened.exo.currentPosition)
    }

    @Test fun withoutAServerPositionTheLocalOneIsResumed() {
        stub.signIn(app)
        // sync = false stores the position locally only, with nothing queued for the server.
        runBlocking { OfflineStore.saveProgress(app, "movie-5", 90_000, 0, sync = false) }
        val player = playerFor("movie", 5).get()
        player.streamUrl()
        assertEquals(90_000L, player.exo.currentPosition)
    }

    @Test fun aPlainStreamPlaysAsGivenAndChannelsStepThroughTheirList() {
        stub.signIn(app)
        val channels = arrayListOf("${stub.origin}/media/video/live-301.mp4", "${stub.origin}/media/video/live-302.mp4")
        // The player starts on the second of two channels; channel_names gives the title shown for
        // each URL.
        val player = player(Intent(app, PlayerActivity::class.java).putExtra("url", channels[1]).putExtra("title", "Two")
            .putStringArrayListExtra("channel_urls", channels).putStringArrayListExtra("channel_names", arrayListOf("One", "Two"))).get()
        assertEquals(channels[1], player.streamUrl())
        val controls = player.requireViewById<PlayerView>(R.id.nx_player_view).player!!
        // Previous steps to index 0, and both the title and the stream URI follow.
        controls.seekToPrevious()
        waitUntil("channel One") { player.requireViewById<TextView>(R.id.nx_title).text.toString() == "One" }
        assertEquals(channels[0], player.exo.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test fun aTrailerUrlYieldsTheEmbedOfItsId() {
        // Three URL forms, each carrying query parameters or other extras, must all reduce to the
        // bare id in an embed URL with autoplay=1.
        listOf("https://www.youtube.com/watch?v=abcDEF12345&t=5" to "abcDEF12345", "https://youtu.be/XyZ_9-8" to "XyZ_9-8",
            "https://www.youtube.com/embed/emb3d?autoplay=0" to "emb3d").forEach { (url, id) ->
            val trailer = Robolectric.buildActivity(TrailerActivity::class.java,
                Intent(app, TrailerActivity::class.java).putExtra("url", url)).setup().get()
            // The activity's content is the WebView itself, and the assertion reads the HTML last
            // handed to loadDataWithBaseURL.
            val web = trailer.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
            assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("https://www.youtube.com/embed/$id?autoplay=1"))
        }
        val invalid = Robolectric.buildActivity(TrailerActivity::class.java,
            Intent(app, TrailerActivity::class.java).putExtra("url", "https://example.com/trailer.mp4")).setup().get()
        // A URL of none of these forms makes the activity finish.
        assertTrue(invalid.isFinishing)
    }

    @Test fun downloadRecordsAnEntryAndShowsItsState() {
        stub.signIn(app)
        details("movie", 1).waitForText("Download").performClick()
        // The click only enqueues, so the test waits until the store holds an entry for media 1.
        waitUntil("the download entry") { DownloadStore.entries(app).any { it.mediaId == 1 } }
        val entry = DownloadStore.entries(app).single()
        assertEquals("The Far Horizon", entry.title)
        // Robolectric's DownloadManager shadow keeps each request under its id, so the stream URL
        // given to it can be checked.
        val request = shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(entry.downloadId))
        assertEquals("${stub.origin}/media/video/movie-1.mp4", request.uri.toString())
        // The status is set on the shadow, and a newly built details screen must then show the
        // running state.
        request.status = DownloadManager.STATUS_RUNNING
        details("movie", 1).waitForText("Downloading…")
    }
}
