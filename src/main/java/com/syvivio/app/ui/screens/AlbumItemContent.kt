/*
 * Renders the album screen's header inside a lazy list item: a 150dp rounded cover, then a column
 * with a label, the title, a details line and a Play button, followed by extra spacing. The class
 * captures the album, its tracks, a focus requester, a context and a token at construction, and
 * Content only reads them. Content is an extension on LazyItemScope, so it can only be called from
 * inside a lazy list item. Pressing Play hands the whole track list to MusicPlayer, starting from
 * the first track.
 */
package com.syvivio.app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.app.core.ApiClient
import com.syvivio.app.music.MusicPlayer
import com.syvivio.app.ui.components.tvFocus
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexPurple
import com.syvivio.app.ui.theme.NexPurpleSoft

/** Header item of the album screen: cover, title, details and a play button. */
private class AlbumItemContent(
    private val album: ApiClient.Album,
    private val tracks: List<ApiClient.Track>,
    private val playFocus: FocusRequester,
    private val context: Context,
    private val token: String,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Bottom alignment lines the text column up with the lower edge of the cover rather than
        // its top.
        Row(
            Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom,
        ) {
            Cover(
                album.poster,
                Modifier
                    .size(150.dp)
                    .clip(RoundedCornerShape(14.dp)),
            )
            Spacer(Modifier.width(18.dp))
            // A weight of 1f gives the column all the width left after the 150dp cover and 18dp
            // spacer, so long titles wrap instead of pushing the row wider.
            Column(Modifier.weight(1f)) {
                Text(
                    "ALBUM",
                    color = NexPurpleSoft,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 2.sp,
                )
                Text(
                    album.title,
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.ExtraBold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // Blank artist or year entries are dropped before joining, which avoids empty
                // segments; for example artist "X", year "" and 12 tracks give "X · 12 songs". The
                // song count entry is never blank.
                Text(
                    listOf(album.artist, album.year, "${tracks.size} songs")
                        .filter { it.isNotBlank() }
                        .joinToString(" · "),
                    color = NexMuted,
                    fontSize = 13.sp,
                )
                Spacer(Modifier.height(12.dp))
                // Playback always starts at index 0 of the full track list. The button is tied to
                // playFocus, so whoever holds that requester can move focus onto it.
                Button(
                    onClick = { MusicPlayer.playAlbum(context, tracks, 0, token) },
                    modifier = Modifier
                        .focusRequester(playFocus)
                        .tvFocus(RoundedCornerShape(24.dp)),
                    colors = ButtonDefaults.buttonColors(containerColor = NexPurple),
                    content = { Text("Play") },
                )
            }
        }
        Spacer(Modifier.height(18.dp))
    }
}
