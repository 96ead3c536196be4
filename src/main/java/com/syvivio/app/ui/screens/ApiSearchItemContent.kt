/*
 * Renders one search-result row, chosen by index, with artwork, title, a year/type/genre line, an
 * optional description and a list toggle button, followed by a divider. Tapping the row hands the
 * item to onOpen. The shared listTick counter ties the button to the row. Composition reads the
 * counter and keys the remembered list-membership check on it. The button passes the same counter
 * to toggleFromList along with apiOf.
 */
package com.syvivio.app.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.app.core.MyListStore
import com.syvivio.app.model.MediaItem
import com.syvivio.app.model.MediaType
import com.syvivio.app.ui.components.Artwork
import com.syvivio.app.ui.components.tvFocus
import com.syvivio.app.ui.theme.NexLine
import com.syvivio.app.ui.theme.NexMuted

/** One LazyColumn row for API search results. */
internal class ApiSearchItemContent(
    private val items: List<MediaItem>,
    private val onOpen: (MediaItem) -> Unit,
    private val ctx: Context,
    private val listTick: MutableIntState,
) {
    @Composable
    operator fun invoke(index: Int) {
        // The index must lie within items, or the list lookup throws IndexOutOfBoundsException.
        val item = items[index]
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .clickable { onOpen(item) }
                .padding(vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Artwork(
                item,
                Modifier
                    .size(width = 112.dp, height = 72.dp)
                    .clip(RoundedCornerShape(7.dp)),
            )
            Spacer(Modifier.width(11.dp))
            // The weight gives the text column whatever width is left after the fixed 112dp
            // artwork, the spacer and the button, so long text ellipsizes instead of pushing the
            // button out.
            Column(Modifier.weight(1f)) {
                Text(
                    item.title,
                    color = Color.White,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    fontWeight = FontWeight.Bold,
                )
                // For example, year 2019, type MOVIE and genre Drama give "2019  •  Movie  •
                // Drama". Any type other than MOVIE is labelled "Series".
                Text(
                    "${item.year}  •  ${if (item.type == MediaType.MOVIE) "Movie" else "Series"}  •  ${item.genre}",
                    color = NexMuted,
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // A blank description is skipped entirely, so the row reserves no space for it.
                if (item.description.isNotBlank()) {
                    Text(
                        item.description,
                        color = NexMuted,
                        fontSize = 10.sp,
                        lineHeight = 12.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // Reading intValue here subscribes this row to listTick, so a change to the counter
            // recomposes the row and changes the remember key below.
            val tick = listTick.intValue
            // The store is queried once for each tick and item.id pair, not on every
            // recomposition. Items whose apiId is zero or less show as not in the list without any
            // lookup.
            val inList = remember(tick, item.id) {
                item.apiId > 0 && MyListStore.contains(ctx, apiOf(item))
            }
            // The icon only updates when listTick's value changes, because inList is cached under
            // that key.
            IconButton({ toggleFromList(item, ctx, listTick, ::apiOf) }, Modifier.tvFocus(CircleShape)) {
                ApiSearchListIcon(inList)
            }
        }
        HorizontalDivider(color = NexLine.copy(alpha = .55f))
    }
}
