/*
 * Renders the music part of the app: a library screen that fetches albums or artists through
 * ApiClient, an album screen that lists tracks with Play and Shuffle buttons, and a compact player
 * bar. Fetched data is loaded on Dispatchers.IO and written into remembered Compose state. User
 * actions are passed to the shared MusicPlayer object, whose current, playing and loading state
 * the album screen and mini player read back to highlight the active track and switch their
 * controls. The library hands an album id to the onAlbum callback, which leads to AlbumScreen.
 * Cover is the shared artwork box used on all three.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.syvivio.app.core.ApiClient
import com.syvivio.app.core.ApiClient.Album
import com.syvivio.app.core.ApiClient.Artist
import com.syvivio.app.core.ApiClient.Track
import com.syvivio.app.music.MusicPlayer
import com.syvivio.app.ui.components.SectionHeader
import com.syvivio.app.ui.components.tvFocus
import com.syvivio.app.ui.components.tvPageEntry
import com.syvivio.app.ui.theme.NexBg
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexPurple
import com.syvivio.app.ui.theme.NexSurface2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@Composable
fun MusicScreen(token: String, onAlbum: (Int) -> Unit) {
    // The tab and artist filters are kept as MutableState holders rather than plain delegates,
    // because the holders themselves are passed to the pill and row helpers below; the delegated
    // vals only read them.
    val tabState = remember { mutableStateOf("Albums") }
    val tab by tabState
    // A null value means the first load has not finished and shows a spinner, while an empty list
    // means the server returned no albums.
    var albums by remember { mutableStateOf<List<Album>?>(null) }
    var artists by remember { mutableStateOf<List<Artist>>(emptyList()) }
    val artistState = remember { mutableStateOf("") }
    val artist by artistState
    var error by remember { mutableStateOf("") }

    // The effect restarts whenever tab or artist changes, which cancels any load still running.
    // The artist filter takes priority over the tab: with the tab on "Artists" and artist "X", the
    // albums of X are fetched. Albums is not reset to null first, so the previous grid stays
    // visible until the new list replaces it. Clearing error at the start hides a stale message
    // while the new request runs.
    LaunchedEffect(tab, artist) {
        error = ""
        try {
            withContext(Dispatchers.IO) {
                if (artist.isNotBlank()) albums = ApiClient.musicAlbums(token, artist)
                else if (tab == "Artists") artists = ApiClient.musicArtists(token)
                else albums = ApiClient.musicAlbums(token)
            }
        } catch (e: CancellationException) { throw e }
        catch (e: Throwable) { error = e.message ?: "Could not load your music." }
    }

    // The 700dp width threshold picks the minimum grid cell size. With 150dp cells and 14dp
    // spacing, a 400dp screen leaves 364dp after padding, and (364 + 14) / (150 + 14) gives two
    // columns.
    val wide = LocalConfiguration.current.screenWidthDp >= 700
    Column(Modifier.fillMaxSize().background(NexBg).padding(top = 18.dp)) {
        // While an artist filter is set, its name replaces the default subtitle.
        Box(Modifier.padding(horizontal = 18.dp)) { SectionHeader("Music", if (artist.isBlank()) "From your server" else artist) }
        Spacer(Modifier.height(14.dp))
        LazyRow(Modifier.tvPageEntry(), contentPadding = PaddingValues(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            val tabs = listOf("Albums", "Artists")
            // Each helper call builds a lambda, which is then invoked with the item scope and the
            // pill index.
            items(tabs.size) { TabFilterPill(tabs, tabState, artistState)(this, it) }
            // The extra pill exists only while an artist filter is active.
            if (artist.isNotBlank()) item { FilterPillItem(artistState)(this) }
        }
        Spacer(Modifier.height(14.dp))
        if (error.isNotBlank()) Text(error, Modifier.padding(18.dp), color = Color(0xFFFF6B6B))
        // The artist list appears only on the Artists tab with no filter. Once an artist is
        // chosen, the else branch shows that artist's albums even though the tab value is still
        // "Artists".
        if (tab == "Artists" && artist.isBlank()) {
            LazyColumn(contentPadding = PaddingValues(start = 18.dp, end = 18.dp, bottom = 90.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(artists.size) { ArtistRow(artists, artistState)(this, it) }
            }
        } else {
            val list = albums
            if (list == null) Box(Modifier.fillMaxWidth().padding(40.dp), Alignment.Center) { CircularProgressIndicator(color = NexPurple) }
            else if (list.isEmpty()) Text("No music yet. Add a Music folder in SYVIVIO Server.", Modifier.padding(18.dp), color = NexMuted)
            else LazyVerticalGrid(
                columns = GridCells.Adaptive(if (wide) 170.dp else 150.dp),
                contentPadding = PaddingValues(start = 18.dp, end = 18.dp, bottom = 90.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
            ) { items(list, key = { it.id }) { AlbumCard(it) { onAlbum(it.id) } } }
        }
    }
}

/**
 * The note icon is drawn first as a placeholder, and the image is layered on top, cropped to fill
 * the box. A blank url leaves only the icon.
 */
@Composable
internal fun Cover(url: String, modifier: Modifier) = Box(modifier.background(NexSurface2), Alignment.Center) { Icon(Icons.Default.MusicNote, null, tint = NexMuted); if (url.isNotBlank()) AsyncImage(url, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }

@Composable
internal fun AlbumCard(album: Album, onClick: () -> Unit) {
    // A dedicated interaction source lets the card read its own focus state. The null indication
    // means the white border is the only visual focus cue.
    val src = remember { MutableInteractionSource() }
    val focused by src.collectIsFocusedAsState()
    Column(Modifier.clickable(src, null, onClick = onClick)) {
        Cover(album.poster, Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(12.dp)).let { if (focused) it.border(3.dp, Color.White, RoundedCornerShape(12.dp)) else it })
        Spacer(Modifier.height(7.dp))
        Text(album.title, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
        // Only non-blank parts are joined. Artist "A" with a blank year gives "A", and if both are
        // blank the line is empty.
        Text(listOf(album.artist, album.year).filter { it.isNotBlank() }.joinToString(" · "), color = NexMuted, fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }
}

@Composable
fun AlbumScreen(albumId: Int, token: String) {
    val ctx = LocalContext.current
    var data by remember { mutableStateOf<Pair<Album, List<Track>>?>(null) }
    var error by remember { mutableStateOf("") }
    // The load is keyed on albumId, so opening another album refetches. Any failure is stored as
    // text, with a fallback when the exception has no message.
    LaunchedEffect(albumId) {
        try { data = withContext(Dispatchers.IO) { loadAlbumTracks(albumId, token) } }
        catch (e: Throwable) { error = e.message ?: "Could not load the album." }
    }
    // This is read as state so the track rows recompose whenever the player moves to a different
    // track.
    val current by MusicPlayer.current
    // The function returns early until data arrives, showing the error if there is one and a
    // spinner otherwise. The focus requester and focus effect below therefore only enter
    // composition once the tracks are loaded.
    val d = data ?: return Box(Modifier.fillMaxSize().background(NexBg), Alignment.Center) { if (error.isNotBlank()) Text(error, color = Color(0xFFFF6B6B)) else CircularProgressIndicator(color = NexPurple) }
    val (album, tracks) = d
    val playFocus = remember { FocusRequester() }
    // Focus is requested after a 300ms delay so the Play button has time to be composed and
    // attached. Any exception from requestFocus is swallowed, so a failed request leaves focus
    // where it was.
    LaunchedEffect(Unit) { delay(300); try { playFocus.requestFocus() } catch (_: Throwable) {} }
    LazyColumn(Modifier.fillMaxSize().background(NexBg), contentPadding = PaddingValues(18.dp, 18.dp, 18.dp, 100.dp)) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Cover(album.poster, Modifier.size(120.dp).clip(RoundedCornerShape(10.dp)))
                Spacer(Modifier.width(18.dp))
                Column(Modifier.weight(1f)) {
                    Text(album.title, color = Color.White, fontWeight = FontWeight.Black, fontSize = 26.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    Text(listOf(album.artist, album.year).filter { it.isNotBlank() }.joinToString(" · "), color = NexMuted, fontSize = 13.sp)
                    Text("${tracks.size} tracks", color = NexMuted, fontSize = 12.sp)
                    Spacer(Modifier.height(10.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Play hands the list in on-screen order, starting at the first track.
                        Button(onClick = { MusicPlayer.playAlbum(ctx, tracks, 0, token) }, Modifier.focusRequester(playFocus).tvFocus(), contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp)) { Icon(Icons.Default.PlayArrow, null); Text("Play") }
                        // shuffled() returns a new list, so the displayed order is unchanged.
                        // Playback starts at whatever track lands first.
                        OutlinedButton(onClick = { MusicPlayer.playAlbum(ctx, tracks.shuffled(), 0, token) }, Modifier.tvFocus(), contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp)) { Icon(Icons.Default.Shuffle, null); Text("Shuffle") }
                    }
                }
            }
            Spacer(Modifier.height(10.dp))
        }
        // Rows are keyed by track id. The playing flag compares that id with the player's current
        // track, so only a matching row gets the accent colour and heavier weight.
        itemsIndexed(tracks, key = { _, t -> t.id }) { index, track ->
            val playing = current?.id == track.id
            // A row click passes the whole list together with this row's index to playAlbum,
            // rather than the single track.
            Row(Modifier.fillMaxWidth().padding(vertical = 5.dp).clip(RoundedCornerShape(8.dp)).clickable { MusicPlayer.playAlbum(ctx, tracks, index, token) }.padding(vertical = 10.dp, horizontal = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                // A missing number (0) falls back to the 1-based position, so index 0 shows "1".
                Text("${track.number.takeIf { it > 0 } ?: (index + 1)}", color = NexMuted, modifier = Modifier.width(28.dp))
                Column(Modifier.weight(1f)) {
                    Text(track.title, color = if (playing) NexPurple else Color.White, fontWeight = if (playing) FontWeight.Black else FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // When the artist is blank, the album name fills the second line.
                    Text(track.artist.ifBlank { track.album }, color = NexMuted, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                // A duration of 59 gives "0:59", and 600 gives "10:00".
                Text(fmtTime(track.duration), color = NexMuted, fontSize = 12.sp)
            }
        }
    }
}

@Composable
fun MiniPlayer(modifier: Modifier = Modifier) {
    // The bar draws nothing while the player has no current track.
    val track = MusicPlayer.current.value ?: return
    val playing = MusicPlayer.playing
    val buffering = MusicPlayer.loading
    var pos by remember { mutableStateOf(0f) }
    // Progress is polled every 500ms. Because the effect is keyed on track id and play state,
    // changing tracks or toggling playback restarts the loop with an immediate read. The loop
    // keeps running while paused for as long as the bar is composed.
    LaunchedEffect(track.id, playing.value) { while (true) { pos = MusicPlayer.progress(); delay(500) } }
    Column(modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 6.dp).clip(RoundedCornerShape(14.dp)).background(Color(0xFF19122E))) {
        Row(Modifier.padding(start = 10.dp, top = 8.dp, end = 4.dp, bottom = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            Cover(track.poster, Modifier.size(44.dp).clip(RoundedCornerShape(8.dp)))
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(track.title, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // While the player is loading, "Loading…" replaces the artist name.
                Text(if (buffering.value) "Loading…" else track.artist, color = Color(0xFFB9AEDB), fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            IconButton({ MusicPlayer.previous() }, Modifier.tvFocus(CircleShape)) { Icon(Icons.Default.SkipPrevious, null) }
            // This is the only control with a content description and an explicit tint. Its icon
            // and label follow the playing state.
            IconButton({ MusicPlayer.toggle() }, Modifier.tvFocus(CircleShape)) { Icon(if (playing.value) Icons.Default.Pause else Icons.Default.PlayArrow, if (playing.value) "Pause" else "Play", tint = Color.White) }
            IconButton({ MusicPlayer.next() }, Modifier.tvFocus(CircleShape)) { Icon(Icons.Default.SkipNext, null) }
            IconButton({ MusicPlayer.stop() }, Modifier.tvFocus(CircleShape)) { Icon(Icons.Default.Close, null) }
        }
        // Passing pos through a lambda lets the indicator read the latest value when it draws. The
        // indicator treats the value as a fraction from 0 to 1.
        LinearProgressIndicator({ pos }, Modifier.fillMaxWidth().height(3.dp), color = NexPurple, trackColor = Color(0xFF3A2F5C))
    }
}

/** Seconds as m:ss, e.g. 245 gives "4:05". */
private fun fmtTime(seconds: Int) = "%d:%02d".format(seconds / 60, seconds % 60)
