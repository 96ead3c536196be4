/*
 * Renders one artist entry of a lazy list by reading the artist at the given index from its list,
 * then showing a circular cover, the name, an album count and a trailing chevron. The click
 * handler is an ArtistSelectClick built from that artist and the artistState shared with the
 * caller, so choosing a row writes into state the caller owns.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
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
import com.syvivio.app.ui.theme.NexSurface

/**
 * One artist row: round cover, name and album count. Tapping it filters by that artist.
 */
internal class ArtistRow(
    private val items: List<ApiClient.Artist>,
    private val artistState: MutableState<String>,
) : LazyItemContent {
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall inside items, or the lookup throws.
        val a = items[index]
        // Keyed on the artist, so the same click object survives recomposition and is rebuilt only
        // when this slot shows a different artist.
        val onClick = remember(a) { ArtistSelectClick(a, artistState) }
        // Modifier order matters: clip comes before background so the surface is drawn with
        // rounded corners, and padding comes last so the 10 dp inset is still inside the clickable
        // area.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(NexSurface)
                .tvFocus(RoundedCornerShape(12.dp))
                .clickable(onClick = onClick)
                .padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Cover(a.poster, Modifier.size(54.dp).clip(CircleShape))
            Spacer(Modifier.width(14.dp))
            // Weight gives the text all width left after the cover, spacer and icon, so a long
            // name is ellipsized instead of pushing the chevron out.
            Column(Modifier.weight(1f)) {
                // A name that is empty or only whitespace falls back to the placeholder.
                Text(
                    text = a.name.ifBlank { "Unknown artist" },
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // Only exactly 1 gets the singular, so 0 reads "0 albums" and 3 reads "3 albums".
                Text(
                    text = if (a.albums == 1) "1 album" else "${a.albums} albums",
                    color = NexMuted,
                    fontSize = 12.sp,
                )
            }
            Icon(Icons.Default.ChevronRight, contentDescription = null, tint = NexMuted)
        }
    }
}
