/*
 * Wraps the server's JSON API and turns each response into the immutable data classes declared
 * here, for account, catalog, playback, music, live TV and device calls. Every endpoint call
 * except serverInfo goes through request(), which adds headers, the optional bearer token and the
 * active profile id, runs the call synchronously on Net.client, and throws ApiException unless the
 * status is 2xx and the envelope has "ok": true. Callers then read the payload from the envelope's
 * "data" key. Media-shaped objects are parsed by media() and list(), and image URLs are rewritten
 * by proxyImage(). The only shared state is the server base, re-read from ServerStore on each use,
 * and the volatile profileId, read on every request; because execute() blocks, each public call
 * blocks its calling thread.
 */
package com.syvivio.app.core

import android.util.Log
import java.io.IOException
import java.net.URLEncoder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/** JSON client for the server API. */
object ApiClient {
    /**
     * Re-read from ServerStore.apiBase on every access, so switching servers affects the next
     * request; request() appends the path with no slash in between, so apiBase must already end
     * with the separator before names such as "home.php".
     */
    private val base: String get() = ServerStore.apiBase
    /**
     * Used only when a request has a non-null JSON body; empty POST/PUT bodies are sent with no
     * media type.
     */
    private val JSON_TYPE = "application/json; charset=utf-8".toMediaType()

    /**
     * Account identity returned with a login token; id is required on login and register but
     * defaults to 0 after a TV approval.
     */
    data class User(val id: Int, val name: String, val username: String, val email: String)
    /**
     * Built from profile.php; expiresAt and lastLogin are "" when the server sends null or omits
     * them.
     */
    data class Profile(
        val id: Int,
        val name: String,
        val username: String,
        val email: String,
        val role: String,
        val status: String,
        val plan: String,
        val expiresAt: String,
        val lastLogin: String,
    )
    /**
     * token is what the other calls pass back as the bearer token.
     */
    data class LoginResult(val token: String, val user: User)
    /**
     * Both code and secret are echoed to tv-poll.php; expiresIn defaults to 600 and url to the
     * origin plus "/tv" when missing.
     */
    data class TvCode(val code: String, val secret: String, val expiresIn: Int, val url: String)
    /**
     * Built only by media(), so every image field has already passed through proxyImage(); the
     * defaulted fields keep construction valid when the server omits them.
     */
    data class Media(
        val id: Int,
        val type: String,
        val title: String,
        val year: String,
        val poster: String,
        val backdrop: String,
        val plot: String,
        val rating: String,
        val trailerUrl: String = "",
        val youtubeTrailerId: String = "",
        val genres: String = "",
        val runtime: String = "",
        val quality: String = "",
        val country: String = "",
        val cast: List<String> = emptyList(),
        val age: Int = 0,
    )
    // The account's watcher profiles.
    data class ProfileInfo(val id: Int, val name: String, val kids: Boolean, val main: Boolean)
    // Parental age label: only 18+ is shown.
    fun ageLabel(age: Int): String = when {
        // Any age below 18, including the 0 used when "age" is missing, yields "" so nothing is
        // shown; for example 16 gives "" and 21 gives "18+".
        age >= 18 -> "18+"
        else -> ""
    }

    // Person = a cast/crew member. Media.cast stays a flat name list for cards; details() also fills people with
    // roles and photo URLs, routed through the image proxy like posters.
    data class Person(val name: String, val role: String, val photo: String, val job: String)
    /**
     * origin keeps the address exactly as typed; register defaults to true when the server omits
     * it.
     */
    data class ServerInfo(val origin: String, val name: String, val support: String, val register: Boolean)
    /**
     * positionSec and durationSec come from the integer "position" and "duration" keys; seriesId
     * is 0 when the item is not tied to a series.
     */
    data class Continue(
        val media: Media,
        val positionSec: Int,
        val durationSec: Int,
        val seriesId: Int,
        val seriesTitle: String,
        val label: String,
    )
    /**
     * featured is null when the home payload has no "featured" object.
     */
    data class Home(
        val featured: Media?,
        val movies: List<Media>,
        val series: List<Media>,
        val continueWatching: List<Continue> = emptyList(),
        val recentlyAdded: List<Media> = emptyList(),
    )
    /**
     * season and episode fall back to 1-based positions in the arrays when the server omits them.
     */
    data class Episode(val media: Media, val season: Int, val episode: Int)
    data class Season(val number: Int, val title: String, val episodes: List<Episode>)
    /**
     * people is filled only by details(); other Details constructions get the empty default.
     */
    data class Details(val item: Media, val seasons: List<Season>, val suggestions: List<Media>, val people: List<Person> = emptyList())
    data class Subtitle(val url: String, val language: String, val label: String)
    /**
     * subtitles holds only languages with a non-blank URL.
     */
    data class Playback(
        val url: String,
        val mime: String,
        val title: String,
        val subtitles: List<Subtitle>,
        val resumeMs: Long = 0L,   // resume position, milliseconds
    )
    /**
     * url and logo each accept two key spellings; liveChannels() drops entries whose url or name
     * is blank.
     */
    data class LiveChannel(
        val id: Int,
        val name: String,
        val url: String,
        val logo: String,
        val category: String,
        val quality: String,
        val nowPlaying: String,
    )

    // ── Music (incl. the artist field) ───────────────────
    data class Track(
        val id: Int,
        val title: String,
        val artist: String,
        val album: String,
        val number: Int,
        val duration: Int,
        val poster: String,
    )
    /**
     * poster is already proxied by album().
     */
    data class Album(
        val id: Int,
        val title: String,
        val artist: String,
        val year: String,
        val poster: String,
    )
    /**
     * albums is the count reported by the server, not a list.
     */
    data class Artist(val name: String, val albums: Int, val poster: String)

    /** Validate + fetch branding for a server typed by the user (unauthenticated). */
    fun serverInfo(origin: String): ServerInfo {
        // OkHttp's url() throws IllegalArgumentException for a malformed address, so a badly typed
        // server shows the same message as an unreachable one.
        val req = try {
            Request.Builder().url("$origin/API_v2/server-info.php").header("Accept", "application/json")
                .header("User-Agent", "SyviVio-Android/2.6").build()
        } catch (e: IllegalArgumentException) {
            throw IllegalStateException("Cannot reach this server. Check the address and your internet connection.", e)
        }
        // The body is read inside use() so the response is closed before the pair is returned.
        val (code, text) = try {
            Net.client.newCall(req).execute().use { it.code to (it.body?.string().orEmpty()) }
        } catch (e: IOException) {
            throw IllegalStateException("Cannot reach this server. Check the address and your internet connection.", e)
        }
        // Any parse failure becomes null, so non-JSON replies fall into the "not a SYVIVIO server"
        // branch instead of throwing JSONException.
        val d = try { JSONObject(text).optJSONObject("data") } catch (e: Exception) { null }
        // All three checks must pass: a 2xx status, a "data" object, and "server" equal to
        // "syvivio"; this call skips request(), so no ok flag, token or profile header is
        // involved.
        if (code !in 200..299 || d == null || d.optString("server") != "syvivio")
            throw IllegalStateException("This is not a SYVIVIO server. Check the address with your provider.")
        return ServerInfo(origin, d.optString("name").ifBlank { origin.substringAfter("://") },
            d.optString("support"), d.optBoolean("register", true))
    }

    fun profile(token: String): Profile {
        // getJSONObject throws JSONException when "data" is missing.
        val d = request("profile.php", "GET", null, token).getJSONObject("data")
        val plan = d.optJSONObject("plan")
        // isNull covers both a missing key and a JSON null, so a null date becomes "" rather than
        // the text "null".
        fun s(key: String) = if (d.isNull(key)) "" else d.optString(key, "")
        // Missing role or status default to "user" and "active"; a missing plan object gives "".
        return Profile(
            id = d.optInt("id"), name = d.optString("name"), username = d.optString("username"),
            email = d.optString("email"), role = d.optString("role", "user"), status = d.optString("status", "active"),
            plan = plan?.optString("name").orEmpty(), expiresAt = s("expires_at"), lastLogin = s("last_login"),
        )
    }

    // device = extra device fields merged into the request body.
    fun login(identity: String, password: String, device: Map<String, String> = emptyMap()): LoginResult {
        // The identity goes under "username" whatever form it has, such as an email address.
        val body = JSONObject().put("username", identity).put("password", password)
        // Device fields are added after the credentials, so a device key with the same name
        // replaces that value.
        device.forEach { (k, v) -> body.put(k, v) }
        // No token is sent; the result's token is the one to use afterwards.
        val data = request("app-login.php", "POST", body.toString()).getJSONObject("data")
        // getInt makes a missing user id throw, while the text fields default to "".
        val u = data.getJSONObject("user")
        return LoginResult(
            token = data.getString("token"),
            user = User(u.getInt("id"), u.optString("name"), u.optString("username"), u.optString("email")),
        )
    }

    fun tvCode(device: Map<String, String>): TvCode {
        val body = JSONObject()
        device.forEach { (k, v) -> body.put(k, v) }
        // Unauthenticated: the body holds only the device fields.
        val d = request("tv-code.php", "POST", body.toString()).getJSONObject("data")
        return TvCode(
            code = d.getString("code"),
            secret = d.getString("secret"),
            expiresIn = d.optInt("expires_in", 600),
            url = d.optString("url", ServerStore.origin + "/tv"),
        )
    }

    // Returns (status, null) until approved, then ("approved", LoginResult).
    fun tvPoll(code: TvCode): Pair<String, LoginResult?> {
        // The pair from tvCode() must be sent together.
        val body = JSONObject().put("code", code.code).put("secret", code.secret).toString()
        val d = request("tv-poll.php", "POST", body).getJSONObject("data")
        val status = d.optString("status")
        // Any status other than "approved", including "" when the key is absent, returns no login.
        if (status != "approved") return status to null
        // Unlike login(), a missing id here yields 0 instead of throwing.
        val u = d.getJSONObject("user")
        return status to LoginResult(
            token = d.getString("token"),
            user = User(u.optInt("id"), u.optString("name"), u.optString("username"), u.optString("email")),
        )
    }

    /**
     * Called from an already signed-in session to approve a TV code; returns the device name, or
     * "Your TV" when absent.
     */
    fun tvLink(token: String, code: String): String =
        request("tv-link.php", "POST", JSONObject().put("code", code).toString(), token)
            .getJSONObject("data").optString("device_name", "Your TV")

    // Permanent account deletion; the password is sent for confirmation.
    fun deleteAccount(token: String, password: String) {
        // The response is discarded; a failure reaches the caller only as the exception thrown by
        // request().
        request("delete-account.php", "POST", JSONObject().put("password", password).toString(), token)
    }

    fun logout(token: String) {
        // "{}" is sent so the call carries a JSON body with the JSON content type.
        request("logout.php", "POST", "{}", token)
    }

    // Sends the device fields with the current token and returns the new session token.
    fun upgradeSession(token: String, device: Map<String, String>): String {
        val body = JSONObject()
        device.forEach { (k, v) -> body.put(k, v) }
        // The returned token is the session token the caller is meant to use from here on.
        return request("device-session.php", "POST", body.toString(), token).getJSONObject("data").getString("token")
    }

    // ── Accounts ─────────────
    // Public signup. device = extra device fields merged into the request body.
    fun register(name: String, email: String, password: String, device: Map<String, String> = emptyMap()): LoginResult {
        // Device fields merged afterwards replace any credential key with the same name.
        val body = JSONObject().put("name", name).put("email", email).put("password", password)
        device.forEach { (k, v) -> body.put(k, v) }
        // Sent unauthenticated, like login(); the response has the same data.token and data.user
        // shape.
        val d = request("app-register.php", "POST", body.toString()).getJSONObject("data")
        val u = d.getJSONObject("user")
        return LoginResult(
            token = d.getString("token"),
            user = User(u.getInt("id"), u.optString("name"), u.optString("username"), u.optString("email")),
        )
    }

    /**
     * Reads the top-level "message", not a field inside "data".
     */
    fun forgotPassword(email: String): String =
        request("forgot-password.php", "POST", JSONObject().put("email", email).toString())
            .optString("message", "Check your email for the reset link.")

    fun home(token: String): Home {
        // The home page asks for 18 items per row.
        val d = request("home.php?limit=18", "GET", null, token).getJSONObject("data")
        val continueJson = d.optJSONArray("continue_watching")
        // The range is empty when the array is absent, so the !! is only reached with a non-null
        // array.
        val continuing = (0 until (continueJson?.length() ?: 0)).map {
            val o = continueJson!!.getJSONObject(it)
            // Missing numeric fields become 0 and missing text "".
            Continue(media(o), o.optInt("position"), o.optInt("duration"), o.optInt("series_id"), o.optString("series_title"), o.optString("label"))
        }
        // latest_movies and latest_series are required and throw when absent; featured and
        // recently_added are optional.
        return Home(
            featured = d.optJSONObject("featured")?.let(::media),
            movies = list(d.getJSONArray("latest_movies")),
            series = list(d.getJSONArray("latest_series")),
            continueWatching = continuing,
            recentlyAdded = d.optJSONArray("recently_added")?.let(::list).orEmpty(),
        )
    }

    // ── Profiles ───────────────
    private fun profileList(d: JSONObject): List<ProfileInfo> =
        (0 until d.getJSONArray("profiles").length()).map {
            // Each element must be an object, otherwise getJSONObject throws.
            val p = d.getJSONArray("profiles").getJSONObject(it)
            ProfileInfo(p.optInt("id"), p.optString("name"), p.optBoolean("kids"), p.optBoolean("main"))
        }

    // Best-effort: returns null on any failure.
    fun profiles(token: String): List<ProfileInfo>? = try {
        // Any exception, including ApiException and network errors, yields null instead of
        // propagating.
        profileList(request("profiles.php", "GET", null, token).getJSONObject("data"))
    } catch (e: Exception) {
        null
    }

    /**
     * The server answers with the full updated profile list, which is parsed the same way as
     * profiles().
     */
    fun createProfile(token: String, name: String, kids: Boolean): List<ProfileInfo> =
        profileList(request("profiles.php", "POST", JSONObject().put("action", "create").put("name", name).put("kids", kids).toString(), token).getJSONObject("data"))

    /**
     * Returns the list as it stands after deletion.
     */
    fun deleteProfile(token: String, id: Int): List<ProfileInfo> =
        profileList(request("profiles.php", "POST", JSONObject().put("action", "delete").put("id", id).toString(), token).getJSONObject("data"))

    data class Device(val id: Int, val type: String, val name: String, val lastSeen: String, val current: Boolean)
    /**
     * website is the server's flag from devices.php, false when absent.
     */
    data class Devices(val devices: List<Device>, val website: Boolean)

    // ── Devices ──
    fun devices(token: String): Devices = parseDevices(request("devices.php", "GET", null, token))

    // Remove one of your devices; numeric targets are sent as numbers.
    fun removeDevice(token: String, target: String): Devices {
        // "42" is sent as the number 42, while "web" stays a string.
        val body = JSONObject().put("remove", target.toIntOrNull() ?: target).toString()
        return parseDevices(request("devices.php", "POST", body, token))
    }

    private fun parseDevices(response: JSONObject): Devices {
        // A missing "devices" array yields an empty list; "data" itself is required.
        val d = response.getJSONObject("data")
        val arr = d.optJSONArray("devices")
        val list = (0 until (arr?.length() ?: 0)).map {
            val o = arr!!.getJSONObject(it)
            Device(
                id = o.optInt("id"),
                type = o.optString("type"),
                name = o.optString("name"),
                lastSeen = o.optString("last_seen"),
                current = o.optBoolean("current"),
            )
        }
        return Devices(list, d.optBoolean("website"))
    }

    /**
     * Any type other than "series" lists movies; page is appended with "&" because the path
     * already carries a query.
     */
    fun catalog(type: String, token: String, page: Int = 1): List<Media> {
        val path = if (type == "series") "latest-series.php?limit=100" else "latest-movies.php?limit=100"
        return list(request("$path&page=$page", "GET", null, token).getJSONArray("data"))
    }

    fun search(query: String, token: String): List<Media> {
        // The query is URL-encoded, so "a&b" cannot break the parameters; results are movies
        // first, then series, not interleaved.
        val d = request("search.php?q=${URLEncoder.encode(query, "UTF-8")}&limit=40", "GET", null, token).getJSONObject("data")
        return list(d.getJSONArray("movies")) + list(d.getJSONArray("series"))
    }

    // ── Sync ────────────────
    // Posts {operation, payload} to sync.php and returns the server's ok flag.
    fun sync(operation: String, payload: String, token: String): Boolean {
        // payload must be JSON object text: JSONObject(payload) throws JSONException otherwise,
        // and it is nested as an object, not a string.
        val body = JSONObject().put("operation", operation).put("payload", JSONObject(payload)).toString()
        // Server or network failures arrive as exceptions from request(), not as false.
        return request("sync.php", "POST", body, token).optBoolean("ok", false)
    }

    fun details(item: Media, token: String): Details {
        // type and id come from the Media passed in, so a card from list() can be opened directly.
        val d = request("details.php?type=${item.type}&id=${item.id}", "GET", null, token).getJSONObject("data")
        val main = media(d.getJSONObject("item"))
        val suggestions = d.optJSONArray("suggestions")?.let(::list).orEmpty()
        val seasonsJson = d.optJSONArray("seasons")
        val seasons = (0 until (seasonsJson?.length() ?: 0)).map { seasonIndex ->
            val season = seasonsJson!!.getJSONObject(seasonIndex)
            val episodesJson = season.optJSONArray("episodes")
            // Missing season numbers and titles follow array order, so the second season becomes 2
            // and "Season 2".
            val seasonNumber = season.optInt("season_number", seasonIndex + 1)
            val title = season.optString("title", "Season ${seasonIndex + 1}")
            val episodes = (0 until (episodesJson?.length() ?: 0)).map { episodeIndex ->
                val e = episodesJson!!.getJSONObject(episodeIndex)
                // An episode without its own numbers uses positions, for example the third entry
                // of the second season becomes season 2, episode 3.
                Episode(media(e), e.optInt("season_number", seasonIndex + 1), e.optInt("episode_number", episodeIndex + 1))
            }
            Season(seasonNumber, title, episodes)
        }
        // People are read from the raw item object because media() keeps only plain cast names.
        val peopleJson = d.getJSONObject("item").optJSONArray("cast_people")
        val people = (0 until (peopleJson?.length() ?: 0)).mapNotNull {
            // Non-object entries and names that are blank after trimming are skipped; job defaults
            // to "Actor".
            val o = peopleJson!!.optJSONObject(it) ?: return@mapNotNull null
            val n = o.optString("name").trim(); if (n.isEmpty()) return@mapNotNull null
            Person(n, o.optString("role"), proxyImage(o.optString("photo")), o.optString("job", "Actor"))
        }
        return Details(main, seasons, suggestions, people)
    }

    fun playback(item: Media, token: String): Playback {
        // Always requests quality=tv.
        val d = request("play.php?type=${item.type}&id=${item.id}&quality=tv", "GET", null, token).getJSONObject("data")
        val subs = mutableListOf<Subtitle>()
        val subtitles = d.optJSONObject("subtitles")
        // Languages are checked in this fixed order; each takes the nested "subtitles" URL first
        // and falls back to a flat key such as "subtitle_en".
        listOf("sq" to "Albanian", "en" to "English", "it" to "Italian").forEach { (code, label) ->
            val url = subtitles?.optString(code).orEmpty().ifBlank { d.optString("subtitle_$code") }
            if (url.isNotBlank()) subs += Subtitle(url, code, label)
        }
        return Playback(
            url = d.getString("video"),
            mime = d.optString("video_type", "video/mp4"),
            title = item.title,
            subtitles = subs,
            resumeMs = (d.optDouble("resume_position", 0.0) * 1000).toLong(),   // seconds → ms
        )
    }

    /**
     * Missing id becomes 0, which musicAlbums() filters out.
     */
    private fun album(o: JSONObject): Album = Album(
        id = o.optInt("id"),
        title = o.optString("title"),
        artist = o.optString("artist"),
        year = o.optString("year"),
        poster = proxyImage(o.optString("poster")),
    )

    // Blank artist lists all albums; otherwise only that artist's albums.
    fun musicAlbums(token: String, artist: String = ""): List<Album> {
        // The 200-item limit applies only to the unfiltered list; the artist name is URL-encoded.
        val path = if (artist.isBlank()) "music.php?limit=200" else "music.php?artist=" + URLEncoder.encode(artist, "UTF-8")
        val data = request(path, "GET", null, token).getJSONArray("data")
        // Entries with id 0 or below are dropped, which includes ones with no id.
        return (0 until data.length()).map { album(data.getJSONObject(it)) }.filter { it.id > 0 }
    }

    fun musicArtists(token: String): List<Artist> {
        val data = request("music.php?view=artists", "GET", null, token).getJSONArray("data")
        return (0 until data.length()).map {
            val o = data.getJSONObject(it)
            // albums is 0 when the server omits the count.
            Artist(o.optString("name"), o.optInt("albums"), proxyImage(o.optString("poster")))
        }
    }

    // Tracks fall back to the album's artist, title and poster when their own are blank.
    fun albumTracks(albumId: Int, token: String): Pair<Album, List<Track>> {
        val d = request("music.php?view=album&id=$albumId", "GET", null, token).getJSONObject("data")
        // The album is parsed first so its fields can fill blank track fields.
        val album = album(d.getJSONObject("item"))
        val tracksJson = d.optJSONArray("tracks")
        // A missing "tracks" array gives an album with no tracks.
        val tracks = (0 until (tracksJson?.length() ?: 0)).map { index ->
            val t = tracksJson!!.getJSONObject(index)
            Track(
                id = t.optInt("id"),
                title = t.optString("title"),
                artist = t.optString("artist").ifBlank { album.artist },
                album = t.optString("album").ifBlank { album.title },
                number = t.optInt("track", index + 1),
                duration = t.optInt("duration"),
                poster = proxyImage(t.optString("poster")).ifBlank { album.poster },
            )
        }
        return album to tracks
    }

    /**
     * Uses the same play.php endpoint as video playback and returns its "video" URL.
     */
    fun trackUrl(trackId: Int, token: String): String =
        request("play.php?type=track&id=$trackId", "GET", null, token).getJSONObject("data").getString("video")

    fun liveChannels(token: String): List<LiveChannel> {
        // A missing or non-array "data" gives an empty list instead of an exception.
        val data = request("live_tv.php", "GET", null, token).optJSONArray("data") ?: return emptyList()
        return (0 until data.length()).map { data.getJSONObject(it) }.map {
            // stream_url and logo_url win over url and logo; channels still lacking a url or name
            // are filtered out afterwards.
            LiveChannel(
                id = it.optInt("id"),
                name = it.optString("name"),
                url = it.optString("stream_url").ifBlank { it.optString("url") },
                logo = it.optString("logo_url").ifBlank { it.optString("logo") },
                category = it.optString("category"),
                quality = it.optString("quality"),
                nowPlaying = it.optString("now_playing"),
            )
        }.filter { it.url.isNotBlank() && it.name.isNotBlank() }
    }

    /**
     * Every element must be an object, otherwise getJSONObject throws.
     */
    private fun list(a: JSONArray): List<Media> = (0 until a.length()).map { media(a.getJSONObject(it)) }

    // TMDB URLs are routed through the server's image-proxy.php at a smaller size; other URLs pass through.
    private fun proxyImage(url: String): String =
        if (url.contains("image.tmdb.org", true))
            /**
             * The host match ignores case, and only the w500 and original sizes change; for
             * example ".../t/p/w500/a.jpg" becomes image-proxy.php with the encoded
             * ".../t/p/w342/a.jpg", while other sizes keep their path.
             */
            base + "image-proxy.php?url=" + URLEncoder.encode(url.replace("/t/p/w500/", "/t/p/w342/").replace("/t/p/original/", "/t/p/w780/"), "UTF-8")
        else url

    private fun media(o: JSONObject): Media {
        // Blank cast entries are dropped; a missing array gives an empty list.
        val cast = o.optJSONArray("cast")?.let { a -> (0 until a.length()).map { a.optString(it) }.filter { it.isNotBlank() } }.orEmpty()
        // Country tries four keys in turn and keeps the first non-blank one.
        return Media(
            id = o.optInt("id"),
            type = o.optString("type"),
            title = o.optString("title"),
            year = o.optString("year"),
            poster = proxyImage(o.optString("poster")),
            backdrop = proxyImage(o.optString("backdrop")),
            plot = o.optString("plot"),
            rating = o.optString("rating"),
            trailerUrl = o.optString("trailer_url"),
            youtubeTrailerId = o.optString("youtube_trailer_id"),
            genres = o.optString("genres"),
            runtime = o.optString("runtime"),
            quality = o.optString("quality"),
            country = o.optString("country").ifBlank { o.optString("countries") }
                .ifBlank { o.optString("origin_country") }
                .ifBlank { o.optString("production_countries") },
            cast = cast,
            age = o.optInt("age", 0),
        )
    }

    /**
     * Single path for every call except serverInfo; it returns the whole envelope, and callers
     * pick "data" or "message".
     */
    private fun request(path: String, method: String, body: String? = null, token: String? = null): JSONObject {
        val builder = Request.Builder()
            .url(base + path)
            .header("Accept", "application/json")
            .header("User-Agent", "SyviVio-Android/2.6")

        // A null or blank token sends no Authorization header, which the login, signup and TV-code
        // calls rely on.
        if (!token.isNullOrBlank()) builder.header("Authorization", "Bearer $token")
        // The active watcher profile is sent only when one is set.
        if (profileId > 0) builder.header("X-Profile-Id", profileId.toString())
        // OkHttp rejects POST and PUT without a body, so a null body becomes an empty one for
        // those methods and stays null otherwise.
        val requestBody = body?.toRequestBody(JSON_TYPE)
            ?: if (method == "POST" || method == "PUT") ByteArray(0).toRequestBody(null, 0, 0) else null
        builder.method(method, requestBody)

        val (code, text) = try {
            // Status and body text are captured before use() closes the response.
            Net.client.newCall(builder.build()).execute().use { it.code to (it.body?.string().orEmpty()) }
        } catch (e: IOException) {
            // No network / DNS / connect failure.
            Log.e("SyviVioApi", "Request failed: $base$path", e)
            // Network failures become IllegalStateException with a user-facing message, separate
            // from ApiException for server replies.
            throw IllegalStateException("Cannot reach the server. Check your internet connection and try again.", e)
        }

        val json = try {
            // A blank body parses as "{}" and non-JSON text as an empty object; both then fail the
            // ok check.
            JSONObject(text.ifBlank { "{}" })
        } catch (_: Exception) {
            JSONObject()
        }

        // For example, a 500 HTML page gives ApiException(500, "", "Server error (500)"), and a
        // 200 with {"ok":false,"error":"expired"} gives key and message "expired".
        if (code !in 200..299 || !json.optBoolean("ok", false)) {
            val errorKey = json.optString("error")
            val message = json.optString("message", json.optString("error", "Server error ($code)"))
            throw ApiException(code, errorKey, message)
        }
        // Reaching here means the status was 2xx and "ok" was true.
        return json
    }

    // The active watcher-profile id; sent as X-Profile-Id when positive.
    @Volatile var profileId: Int = 0
}
