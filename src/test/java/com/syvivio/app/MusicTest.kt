package com.syvivio.app

import android.content.Context
import android.os.Looper
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import com.syvivio.app.core.ApiClient
import com.syvivio.app.music.MusicPlayer
import com.syvivio.app.ui.screens.AlbumScreen
import com.syvivio.app.ui.screens.MiniPlayer
import com.syvivio.app.ui.screens.MusicScreen
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h1000dp")
class MusicTest {
    @get:Rule val stub = StubServer()
    @get:Rule val compose = createComposeRule()
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @After fun stopPlayer() = MusicPlayer.stop()

    /** Lets the IO loads, the player's thread and Robolectric's clock run until [cond] holds. */
    private fun await(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out " + compose.onRoot().printToString() }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /** Runs the loads and the clock for a second, for work whose end leaves nothing to wait on. */
    private fun settle() {
        val until = System.currentTimeMillis() + 1_000
        await { System.currentTimeMillis() > until }
    }

    /** The player MusicPlayer holds (private): what it was given to play. */
    private fun exo() = MusicPlayer::class.java.getDeclaredField("exo").apply { isAccessible = true }.get(MusicPlayer) as ExoPlayer?

    private fun shown(text: String, substring: Boolean = false) =
        compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()

    @Test fun albumsArtistsAndAnArtistsAlbums() {
        val token = stub.signIn(ctx)
        var opened = 0
        compose.setContent { MusicScreen(token) { opened = it } }
        await { shown("City Pulse") }
        assertTrue(shown("Northern Lights") && shown("Quiet Rooms"))

        compose.onNodeWithText("Artists").performClick()
        await { shown("The Metronomes") }
        compose.onNodeWithText("2 albums").assertExists()   // Aurora Lane's row
        compose.onNodeWithText("1 album").assertExists()

        // Picking an artist lists only their albums, with the artist's pill.
        compose.onNodeWithText("Aurora Lane").performClick()
        await { shown("Quiet Rooms") && !shown("City Pulse") }
        assertTrue(shown("Northern Lights"))
        compose.onNode(hasText("Aurora Lane") and hasClickAction()).assertExists()

        // A tab clears the artist: all albums again, no pill.
        compose.onNodeWithText("Albums").performClick()
        await { shown("City Pulse") }
        compose.onNode(hasText("Aurora Lane") and hasClickAction()).assertDoesNotExist()

        compose.onNodeWithText("City Pulse").performClick()
        assertEquals(202, opened)

        // A tab left while its load still waits on the server cancels that load without an error.
        stub.paused {
            compose.onNodeWithText("Artists").performClick()
            compose.onNodeWithText("Albums").performClick()
            compose.waitForIdle()
        }
        settle()
        assertFalse(shown("left the composition", substring = true))
    }

    @Test fun libraryErrorShowsItsMessage() {
        stub.signIn(ctx)
        val message = runCatching { ApiClient.musicAlbums("bad-token") }.exceptionOrNull()!!.message!!
        compose.setContent { MusicScreen("bad-token") {} }
        await { shown(message) }
    }

    @Test fun albumPlaysThroughMusicPlayerAndMiniPlayer() {
        val token = stub.signIn(ctx)
        compose.setContent { Box { AlbumScreen(201, token); MiniPlayer(Modifier.align(Alignment.BottomCenter).testTag("mini")) } }
        await { shown("Solstice") }
        assertTrue(shown("First Glow") && shown("Polar Night") && shown("3 tracks"))

        // A row plays the album from that row.
        compose.onNodeWithText("Solstice").performClick()
        await { !MusicPlayer.loading.value && MusicPlayer.playing.value }
        assertEquals(2003, MusicPlayer.current.value?.id)

        compose.onNodeWithText("Play").performClick()
        await { !MusicPlayer.loading.value && MusicPlayer.current.value?.id == 2001 && MusicPlayer.playing.value }
        assertEquals(ApiClient.trackUrl(2001, token), exo()!!.currentMediaItem!!.localConfiguration!!.uri.toString())

        // Mini player: previous, play/pause, next, close (the player answers at once, no time passes).
        val mini = compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasTestTag("mini")))
        mini[2].performClick()
        assertEquals(2002, MusicPlayer.current.value?.id)
        mini[0].performClick()
        assertEquals(2001, MusicPlayer.current.value?.id)
        mini[1].performClick()
        assertFalse(MusicPlayer.playing.value)
        mini[3].performClick()
        assertNull(MusicPlayer.current.value)
        assertNull(exo())
        compose.onNode(hasTestTag("mini")).assertDoesNotExist()

        // Closed while the album's tracks still resolve, the player stays closed.
        stub.paused {
            compose.onNodeWithText("Play").performClick()
            MusicPlayer.stop()
        }
        settle()
        assertNull(MusicPlayer.current.value)
        assertNull(exo())
    }
}
