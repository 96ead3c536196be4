/*
 * Compose tests on Robolectric drive the browse screens (home, catalog, search, My List and live
 * TV) against the StubServer rule, checking the texts on screen and the items each screen hands to
 * its callbacks. Each test signs in through the stub and, where it needs the catalogs, refreshes
 * DemoRepository on a background thread before calling setContent. It then polls with await, which
 * moves the Compose clock and the main looper forward until a condition holds. Process-wide
 * singletons such as DemoRepository, MyListStore, OfflineDatabase and WorkManager carry state
 * between the app code and the assertions.
 */
package com.syvivio.app

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.syvivio.app.core.ApiClient
import com.syvivio.app.core.MyListStore
import com.syvivio.app.core.OfflineDatabase
import com.syvivio.app.core.PlayerActivity
import com.syvivio.app.data.DemoRepository
import com.syvivio.app.model.MediaItem
import com.syvivio.app.model.MediaType
import com.syvivio.app.ui.screens.ApiSearchScreen
import com.syvivio.app.ui.screens.CatalogScreen
import com.syvivio.app.ui.screens.HomeScreen
import com.syvivio.app.ui.screens.LiveScreen
import com.syvivio.app.ui.screens.MyListScreen
import com.syvivio.app.ui.screens.ScrollOnlyWhenNeeded
import java.time.Duration
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Home, catalogs, search, My List and live TV against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class BrowseTest {
    /**
     * The stub is a JUnit rule, so each test gets it fresh; signIn on it returns the token that
     * the screens and ApiClient calls use.
     */
    @get:Rule val stub = StubServer()
    @get:Rule val compose = createComposeRule()
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    /** Lets the IO loads, the effects' delays and Robolectric's main looper run until [cond] holds. */
    private fun await(cond: () -> Boolean) {
        // This is a wall-clock deadline of 15 seconds; once it passes, check throws
        // IllegalStateException("timed out") and the test fails.
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Compose effects that delay run on the test's mainClock, which moves only when the
            // test advances it, so each round advances it 50 ms.
            compose.mainClock.advanceTimeBy(50)
            // Work posted to the main looper with a delay runs only when Robolectric's virtual
            // time passes it, so the looper is also idled for 50 ms of virtual time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The short real sleep gives the IO threads time to answer between rounds.
            Thread.sleep(10)
        }
    }

    /**
     * This returns a Boolean instead of failing, so await can poll on it; by default the match is
     * on the exact text, and substring = true accepts any node containing it.
     */
    private fun shown(text: String, substring: Boolean = false) =
        compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()

    /** Signs in and loads the catalogs from the stub as the app's start does. */
    private fun signedInWithCatalog(): String {
        val token = stub.signIn(ctx)
        var done = false
        // refreshIfStale runs on a separate thread so that the test thread stays free to pump the
        // clocks in await; a maximum age of zero is passed.
        thread { runBlocking { DemoRepository.refreshIfStale(ctx, token, maxAgeMs = 0L) }; done = true }
        await { done }
        return token
    }

    @Test fun homeShowsTheServersRowsAndOpensItems() {
        val token = signedInWithCatalog()
        var opened: MediaItem? = null
        var watched: MediaItem? = null
        // The first callback records opened items, while the second and eighth record played ones;
        // the other callbacks do nothing.
        compose.setContent { HomeScreen({ opened = it }, { watched = it }, {}, {}, {}, {}, token, { watched = it }, null) }
        // Continue watching and recently added come from the server a moment after the screen opens.
        await { shown("Continue Watching") && shown("Recently Added") }
        // These titles come from the catalog loaded in signedInWithCatalog, not from the later
        // server load.
        listOf("Trending Now", "New Movies", "Popular Series", "Night Shift", "Crimson Skies").forEach { assertTrue(it, shown(it)) }

        // The hero's "Watch Now" plays the featured title.
        compose.onAllNodes(hasText("Watch Now")).onFirst().performClick()
        // Only apiId is compared, so the check holds whatever other fields the hero's item
        // carries.
        assertEquals(DemoRepository.featured.apiId, watched?.apiId)
        // A continue-watching episode plays that episode; a movie there opens its details.
        compose.onNodeWithText("S1 · E2", substring = true).performClick()
        // The tile labelled "S1 · E2" must report series 101 and episode 1002 as a pair.
        assertEquals(101 to 1002, watched!!.apiId to watched!!.episodeApiId)
        compose.onNode(hasText("Last Orbit") and hasText("min left", substring = true)).performClick()
        // A movie tile in the same row reports movie 3 to the open callback instead of the play
        // callback.
        assertEquals(3 to MediaType.MOVIE, opened!!.apiId to opened!!.type)

        // An item nearly as tall as the list is scrolled once to fit, then left still.
        val move = ScrollOnlyWhenNeeded.calculateScrollDistance(0f, 850f, 1000f)
        // The distance from the first call, fed back negated as the first argument, must give 0:
        // after one scroll the item fits and no second move follows.
        assertEquals(0f, ScrollOnlyWhenNeeded.calculateScrollDistance(-move, 850f, 1000f))
    }

    @Test fun catalogFiltersByGenreAndShowMoreLoadsTheNextPage() {
        val token = signedInWithCatalog()
        var opened: MediaItem? = null
        compose.setContent { CatalogScreen("Movies", DemoRepository.movies, token, "movie") { opened = it } }
        // The first page's titles are captured before paging, so the second page can later be
        // shown to be disjoint from them.
        val firstPage = DemoRepository.movies.map { it.title }
        assertTrue(shown(firstPage.first()))

        // The first scrollable node is taken as the genre pill row; the grid is the second such
        // node, and these indexes depend on the composition order.
        val pills = compose.onAllNodes(hasScrollToNodeAction()).onFirst()
        pills.performScrollToNode(hasText("Comedy"))
        compose.onNodeWithText("Comedy").performClick()
        // Waiting for a first-page title to vanish confirms that the Comedy filter has been
        // applied.
        await { !shown("Red Planet") }
        compose.onNodeWithText("Paper Crowns").performClick()
        assertEquals("Paper Crowns", opened?.title)

        // Back to all: "Show more" fetches page 2 from the server, then an empty page 3 ends the paging.
        pills.performScrollToNode(hasText("All"))
        compose.onNodeWithText("All").performClick()
        val grid = compose.onAllNodes(hasScrollToNodeAction())[1]
        grid.performScrollToNode(hasText("Show more"))
        compose.onNodeWithText("Show more").performClick()
        // Page 2 is fetched straight from the stub to learn its titles; it must be non-empty and
        // must share no titles with page 1, so seeing one of them proves the grid loaded a new
        // page.
        val secondPage = ApiClient.catalog("movie", token, 2).map { it.title }
        assertTrue(secondPage.isNotEmpty() && secondPage.none { it in firstPage })
        await { shown(secondPage.first()) }
        grid.performScrollToNode(hasText("Show more"))
        compose.onNodeWithText("Show more").performClick()
        // The second "Show more" asks for page 3, which is empty, and the button then goes away
        // for good.
        await { !shown("Show more") }
    }

    @Test fun searchFindsFiltersMissesAndAddsToMyList() {
        val token = stub.signIn(ctx)
        // There is no catalog refresh here: search queries the server directly with the token.
        compose.setContent { ApiSearchScreen(token) {} }
        compose.onNode(hasSetTextAction()).performTextInput("sci")
        await { shown("Midnight City") && shown("Nova") }

        compose.onNodeWithText("Series").performClick()
        // The "sci" query first shows both titles; the Series filter must drop Nova and keep
        // Midnight City.
        await { !shown("Nova") }
        assertTrue(shown("Midnight City"))
        // onNodeWithContentDescription fails on several matches, so after the filter there must be
        // exactly one add button.
        compose.onNodeWithContentDescription("Add to My List").performClick()
        await { compose.onAllNodes(hasContentDescription("Remove from My List")).fetchSemanticsNodes().isNotEmpty() }
        // The add must persist as a series entry with id 102, not only change the icon.
        assertTrue(MyListStore.all(ctx).any { it.type == "series" && it.id == 102 })

        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("zzzz")
        // The empty-result message quotes the query exactly as typed.
        await { shown("No results found for 'zzzz'.") }
    }

    @Test fun myListRemovesAnItemAndTheSyncReachesTheStub() {
        val token = stub.signIn(ctx)
        // This must run before any work is enqueued, so that the app's WorkManager is the test one
        // with a synchronous executor, which the test driver then controls.
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val dao = OfflineDatabase.get(ctx).dao()
        // single() also asserts that the stub returns exactly one hit for the title.
        val redPlanet = ApiClient.search("Red Planet", token).single()
        // toggle puts the movie into the local list before the screen is composed.
        MyListStore.toggle(ctx, redPlanet)
        compose.setContent { MyListScreen {} }
        compose.onNodeWithText("Red Planet").assertExists()

        // The first click hits the row's icon by its description; the second confirms in the
        // dialog, whose button text is also "Remove".
        compose.onNodeWithContentDescription("Remove").performClick()
        compose.onNodeWithText("Remove").performClick()
        await { shown("Your list is empty", substring = true) }
        assertFalse(MyListStore.contains(ctx, redPlanet))

        // Both changes wait in the queue for one unique sync job, which runs once the network is there.
        val works = { WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("syvivio-offline-sync").get() }
        // The queue must hold a remove operation whose payload names "movie-2", and the unique
        // sync work must have been enqueued.
        await { runBlocking { dao.queue() }.any { it.operation == "my_list_remove" && "movie-2" in it.payload } && works().isNotEmpty() }
        // single() asserts that the unique name maps to exactly one WorkInfo.
        val work = { works().single() }
        // The test driver marks the job's constraints as met; without this call the job would stay
        // enqueued.
        WorkManagerTestInitHelper.getTestDriver(ctx)!!.setAllConstraintsMet(work().id)
        await { work().state == WorkInfo.State.SUCCEEDED }
        // The worker drops an entry only when the stub answered ok.
        assertTrue(runBlocking { dao.queue() }.isEmpty())
    }

    @Test fun liveShowsChannelsAndPlaysOne() {
        signedInWithCatalog()
        // Channels are held in Compose state, so assigning them later recomposes LiveScreen with
        // the new list.
        var channels by mutableStateOf(emptyList<ApiClient.LiveChannel>())
        compose.setContent { LiveScreen(channels) }
        compose.onNodeWithText("No live channels on this server.").assertExists()

        channels = DemoRepository.liveChannels
        await { shown("Syvi Sport") }
        // The Sports filter must hide the news channel before a channel is picked.
        compose.onNodeWithText("Sports").performClick()
        await { !shown("Syvi News") }
        compose.onNodeWithText("Syvi Sport").performClick()
        // Robolectric records started activities; nextStartedActivity pops the latest one.
        val started = shadowOf(ctx as Application).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component?.className)
        val sport = channels.single { it.name == "Syvi Sport" }
        assertEquals(sport.url, started.getStringExtra("url"))
        // Only the Sport URL is passed as channel_urls, because only one channel is left after the
        // Sports filter.
        assertEquals(arrayListOf(sport.url), started.getStringArrayListExtra("channel_urls"))
    }
}
