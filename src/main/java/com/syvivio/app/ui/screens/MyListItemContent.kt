/*
 * Draws one My List entry per index as a rounded, clickable row. The raw ApiClient.Media at that
 * index is mapped to a MediaItem, which feeds the artwork, title and subtitle and is passed to
 * onOpen when the row is clicked. The remove button uses the unmapped media instead and hands it
 * to RemoveMediaAction along with the removing state, which the caller owns and every row from
 * this instance shares. Both click handlers are remembered, so they keep their identity across
 * recompositions.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.app.core.ApiClient
import com.syvivio.app.data.DemoRepository
import com.syvivio.app.model.MediaItem
import com.syvivio.app.model.MediaType
import com.syvivio.app.ui.components.Artwork
import com.syvivio.app.ui.components.tvFocus
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexSurface

/** One row of the My List screen: opens the title on click and offers a remove button. */
internal class MyListItemContent(
    private val items: List<ApiClient.Media>,
    private val onOpen: (MediaItem) -> Unit,
    private val removing: MutableState<ApiClient.Media?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be between 0 and items.size - 1, or the lookup throws.
        val media = items[index]
        val item = DemoRepository.mapApi(media)
        // Remember compares keys by equality, so the action object, and with it the clickable
        // lambda, is rebuilt only when onOpen or the mapped item changes.
        val onClick =
            remember(
                onOpen,
                item
            ) {
                OpenMediaAction(
                    onOpen,
                    item
                )
            }
        // Clip comes before background and clickable, so both the fill and the click target follow
        // the 12 dp corners; padding comes last, so the 10 dp inset stays inside the clickable
        // area.
        Row(
            Modifier
                .fillMaxWidth()
                .clip(
                    RoundedCornerShape(12.dp)
                )
                .background(NexSurface)
                .clickable(
                    onClick = onClick
                )
                .padding(10.dp),
            Arrangement.Start,
            Alignment.CenterVertically
        ) {
            Artwork(
                item,
                Modifier.size(104.dp, 72.dp),
                true,
                false
            )
            Spacer(Modifier.width(14.dp))
            // Takes the width left over by the artwork, the 14 dp gap and the button; e.g. year
            // "2019" on a SERIES gives "2019 • Series", and a blank year on any other type gives
            // just "Movie".
            Column(
                Modifier.weight(1f),
                Arrangement.Top,
                Alignment.Start
            ) {
                Text(
                    item.title,
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
                // Year and kind, skipping blank parts
                Text(
                    listOf(
                        item.year,
                        if (item.type == MediaType.SERIES) "Series" else "Movie"
                    )
                        .filter { entry -> entry.isNotBlank() }
                        .joinToString(" • "),
                    color = NexMuted,
                    fontSize = 12.sp
                )
            }
            // Keyed only on the raw media, not the mapped item; the removing state comes from this
            // instance and is not a key.
            val onRemove =
                remember(
                    media
                ) {
                    RemoveMediaAction(
                        media,
                        removing
                    )
                }
            // This is a separate click target inside the clickable row, so pressing it runs
            // onRemove without also opening the title.
            IconButton(
                onRemove,
                Modifier.tvFocus(
                    CircleShape
                ),
                content = { Icon(Icons.Default.Close, contentDescription = "Remove") }
            )
        }
    }
}
