/*
 * Draws one row of an album's track list in a lazy list, showing a number or play marker, the
 * title and artist, and the duration. The row's track comes from items[i], but the click action is
 * built from tracks and the same index i, so both lists must line up for a click to match the row
 * shown. The shared nowPlaying state decides which row is tinted.
 */
package com.syvivio.app.ui.screens

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syvivio.app.core.ApiClient
import com.syvivio.app.ui.components.tvFocus
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexPurple
import com.syvivio.app.ui.theme.NexPurpleSoft

internal class AlbumTrackItem(
    private val items: List<ApiClient.Track>,
    private val context: Context,
    private val tracks: List<ApiClient.Track>,
    private val token: String,
    private val nowPlaying: MutableState<ApiClient.Track?>,
) : LazyItemContent {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        val track = items[i]
        // Reading nowPlaying here recomposes the row when the playing track changes; rows are
        // matched by id, not by object.
        val isPlaying = nowPlaying.value?.id == track.id
        // Keyed on the four values it is built from, so the action is rebuilt only when one of
        // them changes, not on every recomposition.
        val onClick = remember(context, tracks, i, token) {
            AlbumPlayAction(context, tracks, i, token)
        }
        // clip comes before background so the tint gets rounded corners, and padding comes last so
        // the clickable area includes it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(if (isPlaying) NexPurple.copy(alpha = 0.22f) else Color.Transparent)
                .tvFocus(shape = RoundedCornerShape(10.dp))
                .clickable(onClick = onClick)
                .padding(horizontal = 10.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                if (isPlaying) "▶" else "${track.number}",
                modifier = Modifier.width(32.dp),
                color = if (isPlaying) NexPurpleSoft else NexMuted,
                fontSize = 14.sp,
            )
            Column(modifier = Modifier.weight(1f)) {
                Text(track.title, color = Color.White, fontWeight = FontWeight.SemiBold, maxLines = 1,
                    overflow = TextOverflow.Ellipsis)
                Text(track.artist, color = NexMuted, fontSize = 12.sp, maxLines = 1,
                    overflow = TextOverflow.Ellipsis)
            }
            // A duration of zero or below shows nothing; otherwise seconds become m:ss, e.g. 125
            // gives 2:05 and 3725 gives 62:05, since hours are not split out.
            if (track.duration > 0) {
                Text(
                    "%d:%02d".format(track.duration / 60, track.duration % 60),
                    color = NexMuted, fontSize = 12.sp,
                )
            }
        }
    }
}
