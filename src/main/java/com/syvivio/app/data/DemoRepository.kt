/*
 * Holds the app's catalog as Compose-observable state, seeded with built-in sample titles, and
 * replaces it with server data when a load succeeds. The main path is fetchAll, which requests
 * everything in parallel on the IO dispatcher, then applyAll, which swaps the results in on the
 * main thread and writes them to OfflineStore. Both refreshIfStale and loadOfflineFirst use that
 * pair. loadOfflineFirst can instead fill the lists from the cache and set offline, which
 * retryWhileOffline then polls on. An atomic flag stops refreshes from overlapping, and
 * lastFullLoad decides when data counts as stale.
 */
package com.syvivio.app.data

import android.content.Context
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.syvivio.app.core.ApiClient
import com.syvivio.app.core.OfflineStore
import com.syvivio.app.core.SessionStore
import com.syvivio.app.model.Episode
import com.syvivio.app.model.MediaItem
import com.syvivio.app.model.MediaType
import com.syvivio.app.model.Profile
import com.syvivio.app.model.Season
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Catalog state loaded from the backend, with built-in sample rows and an offline cache. */
object DemoRepository {

    /**
     * Sample hero title. A load replaces it with the server's featured item or, failing that, the
     * first movie, and keeps the current value when both are missing.
     */
    var featured by mutableStateOf(
        MediaItem(
            id = "far-horizon",
            title = "THE FAR HORIZON",
            type = MediaType.MOVIE,
            year = "2026",
            rating = "8.6",
            duration = "2h 18m",
            genre = "Sci-Fi",
            description = "When a team of explorers ventures beyond the known worlds, they discover that the greatest journey is not across space, but within.",
            accent = 0xFF7C3CFF,
            progress = 0f,
            seasons = 0,
            isFeatured = true
        )
    )

    /**
     * The first element is the same object as the initial featured value. Loads assign a whole new
     * list rather than editing this one, and that assignment is what observers of this state react
     * to.
     */
    var movies by mutableStateOf(
        listOf(
            featured,
            MediaItem("red-planet", "RED PLANET", MediaType.MOVIE, "2025", "8.2", "1h 56m", "Sci-Fi", "A rescue mission turns into a race against time on a silent world.", 0xFFE04A37),
            MediaItem("last-orbit", "LAST ORBIT", MediaType.MOVIE, "2026", "8.1", "2h 03m", "Drama", "A stranded crew must choose between home and a new beginning.", 0xFF3768E0, progress = 0.62f),
            MediaItem("nova", "NOVA", MediaType.MOVIE, "2024", "7.9", "1h 48m", "Sci-Fi", "A scientist finds a signal hidden inside a dying star.", 0xFF8757F5),
            MediaItem("afterlight", "AFTERLIGHT", MediaType.MOVIE, "2025", "8.3", "2h 11m", "Thriller", "One city. One blackout. One final transmission.", 0xFFDB5656),
            MediaItem("echoes", "ECHOES", MediaType.MOVIE, "2024", "7.8", "1h 52m", "Mystery", "Memories begin to appear before they happen.", 0xFF2F7A87),
            MediaItem("daybreak", "DAYBREAK", MediaType.MOVIE, "2026", "8.0", "2h 05m", "Adventure", "Humanity wakes to a sky it has never seen before.", 0xFFE8944B),
            MediaItem("silent-ocean", "THE SILENT OCEAN", MediaType.MOVIE, "2025", "8.4", "2h 14m", "Mystery", "Below the ice, a signal calls from the deep.", 0xFF2A5B8B)
        )
    )

    var series by mutableStateOf(
        listOf(
            MediaItem("shadows", "SHADOWS WITHIN", MediaType.SERIES, "2026", "8.7", "3 Seasons", "Drama", "In a city of secrets, the truth is the most dangerous thing to find.", 0xFF6854B8, progress = 0.36f, seasons = 3),
            MediaItem("midnight-city", "MIDNIGHT CITY", MediaType.SERIES, "2025", "8.2", "2 Seasons", "Mystery", "Every night at midnight, the city changes.", 0xFF4369A8, seasons = 2),
            MediaItem("parallel", "PARALLEL", MediaType.SERIES, "2026", "8.5", "2 Seasons", "Sci-Fi", "Two realities collide around one missing person.", 0xFF6B466B, seasons = 2),
            MediaItem("ascent", "THE ASCENT", MediaType.SERIES, "2025", "8.0", "1 Season", "Adventure", "A team climbs beyond the mapped world.", 0xFF6E7564, seasons = 1),
            MediaItem("watchers", "THE WATCHERS", MediaType.SERIES, "2024", "7.9", "2 Seasons", "Thriller", "They see everything. Except what is coming for them.", 0xFF5F524B, seasons = 2),
            MediaItem("crimson", "CRIMSON SKIES", MediaType.SERIES, "2026", "8.1", "1 Season", "Action", "Pilots defend the last free corridor in the sky.", 0xFF8D3235, seasons = 1)
        )
    )

    /**
     * Claimed with compareAndSet so that only one refreshIfStale fetch runs at a time; the finally
     * block always releases it.
     */
    private val refreshing = AtomicBoolean(false)
    /**
     * Epoch millis of the last successful applyAll. Its start value of 0 means the first
     * refreshIfStale with the default age always proceeds.
     */
    @Volatile var lastFullLoad: Long = 0L

    /**
     * Set to true only by loadOfflineFirst's cache fallback and cleared by applyAll;
     * retryWhileOffline keeps looping while it is true.
     */
    var offline by mutableStateOf(false)
    /**
     * Holds the toString of the most recent caught load exception; nothing shown here resets it
     * after a success.
     */
    @Volatile var lastError: String = ""

    /**
     * Plain fields rather than Compose state, filled by applyHome inside applyAll's main-thread
     * block.
     */
    var continueWatching: List<MediaItem> = emptyList()
    var recentlyAdded: List<MediaItem> = emptyList()

    /** Live TV channels. */
    var liveChannels by mutableStateOf<List<ApiClient.LiveChannel>>(emptyList())

    /** True when the server has a music library to browse. */
    var hasMusic: Boolean = false

    /**
     * Recomputed on every read from the current lists: up to three movies followed by up to two
     * series. The my_list cache uses the same rule.
     */
    val myList: List<MediaItem> get() = movies.take(3) + series.take(2)
    val all: List<MediaItem> get() = movies + series

    /**
     * Makes blocking calls in sequence on the caller's thread. It leaves the home rows, cache,
     * lastFullLoad and offline alone, and if a later call throws, the assignments already made
     * stay in place.
     */
    fun loadFromApi(token: String) {
        val home = ApiClient.home(token)
        featured = home.featured?.let { mapApi(it) } ?: home.movies.firstOrNull()?.let { mapApi(it) } ?: featured
        movies = ApiClient.catalog("movie", token).map { mapApi(it) }
        series = ApiClient.catalog("series", token).map { mapApi(it) }
    }

    /**
     * Prefixing the type keeps ids distinct, so movie 7 and series 7 become "movie-7" and
     * "series-7". Any type other than "series" maps to MOVIE, and blank genres fall back to a type
     * label.
     */
    internal fun mapApi(m: ApiClient.Media) = MediaItem(
        id = "${m.type}-${m.id}",
        title = m.title,
        type = if (m.type == "series") MediaType.SERIES else MediaType.MOVIE,
        year = m.year, rating = m.rating, duration = m.runtime,
        genre = m.genres.ifBlank { if (m.type == "series") "Series" else "Movie" },
        description = m.plot,
        accent = 0xFF7C3CFF,
        poster = m.poster, backdrop = m.backdrop,
        apiId = m.id, country = m.country,
        age = m.age
    )

    /**
     * Example: duration 3000 s and position 1200 s give (1800 + 59) / 60 = 30, so "30 min left",
     * and progress 0.4. Position 2950 s leaves 50 s, which reads "Almost finished". A position
     * past the end floors the remainder at 0 and clamps progress to 1.
     */
    fun mapContinue(c: ApiClient.Continue): MediaItem {
        val minutesLeft = ((c.durationSec - c.positionSec).coerceAtLeast(0) + 59) / 60
        val durationLabel = when {
            c.durationSec <= 0 -> ""
            c.durationSec - c.positionSec < 60 -> "Almost finished"
            else -> "$minutesLeft min left"
        }
        val progress = if (c.durationSec > 0) {
            (c.positionSec.toFloat() / c.durationSec).coerceIn(0f, 1f)
        } else 0f

        val base = mapApi(c.media).copy(progress = progress)
        // An episode entry is keyed by the episode id, while apiId points to the series and
        // episodeApiId keeps the episode. Its note joins the label and the time left with " · ",
        // dropping whichever is blank.
        return if (c.seriesId > 0) {
            base.copy(
                id = "continue-episode-${c.media.id}",
                title = c.seriesTitle.ifBlank { c.media.title },
                type = MediaType.SERIES,
                apiId = c.seriesId,
                episodeApiId = c.media.id,
                note = listOf(c.label, durationLabel).filter { it.isNotBlank() }.joinToString(" · ")
            )
        } else {
            base.copy(id = "continue-${c.media.id}", note = durationLabel)
        }
    }

    /**
     * Replaces both home rows outright; applyAll calls it on the main thread together with the
     * other state writes.
     */
    fun applyHome(home: ApiClient.Home) {
        continueWatching = home.continueWatching.map { mapContinue(it) }
        recentlyAdded = home.recentlyAdded.map { mapApi(it) }
    }

    /** Minimum age of loaded data before [refreshIfStale] reloads it. */
    const val REFRESH_AFTER_MS = 15 * 60 * 1000L

    /** Fetches home, both catalogs and the music flag in parallel; also updates live channels. Throws on error. */
    private suspend fun fetchAll(token: String): Quad<ApiClient.Home, List<ApiClient.Media>, List<ApiClient.Media>, Boolean> = coroutineScope {
        // The five requests run at once. If home or either catalog throws, coroutineScope cancels
        // the others and rethrows to the caller.
        val homeD = async(Dispatchers.IO) { ApiClient.home(token) }
        val moviesD = async(Dispatchers.IO) { ApiClient.catalog("movie", token) }
        val seriesD = async(Dispatchers.IO) { ApiClient.catalog("series", token) }
        // A music failure is reported as no music instead of failing the whole fetch.
        val musicD = async(Dispatchers.IO) { runCatching { ApiClient.musicAlbums(token).isNotEmpty() }.getOrDefault(false) }
        // Live channels are best-effort: a failure yields null and leaves the current list.
        val liveD = async(Dispatchers.IO) { runCatching { ApiClient.liveChannels(token) }.getOrNull() }
        // Live channels are assigned on the main thread only after the four required results have
        // arrived.
        Quad(homeD.await(), moviesD.await(), seriesD.await(), musicD.await()).also {
            liveD.await()?.let { withContext(Dispatchers.Main) { liveChannels = it } }
        }
    }

    /** Swap in freshly fetched data and write the offline cache. */
    private suspend fun applyAll(context: Context, home: ApiClient.Home, movieApi: List<ApiClient.Media>,
                                 seriesApi: List<ApiClient.Media>, music: Boolean) {
        // All observable state is assigned in one main-thread block, so the UI never mixes old and
        // new catalogs.
        withContext(Dispatchers.Main) {
            featured = home.featured?.let { mapApi(it) } ?: movieApi.firstOrNull()?.let { mapApi(it) } ?: featured
            movies = movieApi.map { mapApi(it) }
            series = seriesApi.map { mapApi(it) }
            applyHome(home)
            hasMusic = music
            offline = false
        }
        // Stamped before the cache writes, so a write that throws still leaves the data counted as
        // fresh.
        lastFullLoad = System.currentTimeMillis()
        // Persist the real catalog so a cold start with no network can still show it.
        OfflineStore.cache(context, "home", listOfNotNull(home.featured) + home.movies + home.series)
        OfflineStore.cache(context, "movies", movieApi)
        OfflineStore.cache(context, "series", seriesApi)
        OfflineStore.cache(context, "my_list", (movieApi.take(3) + seriesApi.take(2)))
    }

    /**
     * Re-load catalogs from the server if data is older than [maxAgeMs].
     * On success, swaps in fresh data and clears the offline flag.
     * On failure, keeps existing data and leaves offline state unchanged.
     */
    suspend fun refreshIfStale(context: Context, token: String, maxAgeMs: Long = REFRESH_AFTER_MS): Boolean {
        // The cheap checks run before the flag is claimed. For example, data loaded 10 minutes ago
        // against the default 15 returns false without touching it.
        if (token.isBlank()) return false
        if (System.currentTimeMillis() - lastFullLoad < maxAgeMs) return false
        if (!refreshing.compareAndSet(false, true)) return false
        try {
            val (home, movieApi, seriesApi, music) = fetchAll(token)
            applyAll(context, home, movieApi, seriesApi, music)
            return true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            lastError = e.toString()
            Log.w("SyvivioRefresh", "refresh failed: $e")
            return false
        } finally {
            refreshing.set(false)
        }
    }

    /** While offline, periodically try to reload even if data hasn't aged out. */
    suspend fun retryWhileOffline(context: Context, token: String) {
        // Ends once offline is cleared or the token is blank. The flag is checked again after the
        // delay because another load may have succeeded in the meantime. maxAgeMs = 0 skips the
        // age check, but a refresh already in flight still causes a false return.
        while (offline && token.isNotBlank()) {
            delay(20_000)
            if (offline) refreshIfStale(context, token, maxAgeMs = 0L)
        }
    }

    /**
     * Fixed sample episodes that loads never change. Season 2 runtimes are 43 + n, so 44 to 49
     * minutes.
     */
    val seasons: List<Season> = listOf(
        Season(1, listOf(
            Episode("s1e1", 1, "The Beginning", "48 min", "A signal changes everything.", 0.88f),
            Episode("s1e2", 2, "Fractures", "45 min", "The city begins to divide.", 0.41f),
            Episode("s1e3", 3, "The Truth", "52 min", "A hidden archive is discovered."),
            Episode("s1e4", 4, "Crossroads", "46 min", "Every choice now has a cost."),
            Episode("s1e5", 5, "New Light", "49 min", "The first season reaches its turning point."),
        )),
        Season(2, (1..6).map { Episode("s2e$it", it, "Chapter $it", "${43 + it} min", "A new chapter of Shadows Within.") }),
        Season(3, (1..5).map { Episode("s3e$it", it, "Revelation $it", "${45 + it} min", "The final season moves closer to the truth.") }),
    )

    val profiles = listOf(
        Profile("alex", "Alex", "A"),
        Profile("maya", "Maya", "M"),
        Profile("kids", "Kids", "K", kids = true),
    )

    /** Loads from the server; on failure falls back to the offline cache and marks the app offline. */
    suspend fun loadOfflineFirst(context: Context, token: String): Boolean {
        // Unlike refreshIfStale, this has no token check and does not use the refreshing flag.
        // markValidated runs only after applyAll has succeeded.
        return try {
            val (home, movieApi, seriesApi, music) = fetchAll(token)
            applyAll(context, home, movieApi, seriesApi, music)
            SessionStore(context).markValidated()
            true
        } catch (e: Exception) {
            lastError = e.toString()
            Log.w("SyvivioRefresh", "start-up load failed: $e")
            val movieCache = OfflineStore.read(context, "movies")
            val seriesCache = OfflineStore.read(context, "series")
            val homeCache = OfflineStore.read(context, "home")
            // A single non-empty catalog is enough; the other is then set to an empty list.
            // featured changes only if the home cache has an entry, and the home rows keep their
            // current values.
            if (movieCache.isNotEmpty() || seriesCache.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    movies = movieCache.map { mapApi(it) }
                    series = seriesCache.map { mapApi(it) }
                    homeCache.firstOrNull()?.let { featured = mapApi(it) }
                    offline = true
                }
                // false tells the caller that cached data, not server data, is being shown.
                false
            } else {
                // No server catalogs and no cache: pass the error on to the caller.
                throw e
            }
        }
    }
}
