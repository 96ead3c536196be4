/*
 * Draws one page of the home hero pager as layered boxes: the artwork fills the banner, a gradient
 * fades it into the page background, and a column at the bottom left holds the text, the two
 * action buttons and the page dots. The banner keeps no state of its own. The caller passes the
 * page position through index and total and gets taps back through onPlay, onOpen and onIndex.
 * Only a page that receives a non-null firstFocus attaches it to its Watch Now button, so a caller
 * can aim entry focus at a single button.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.app.model.MediaItem
import com.syvivio.app.ui.components.Artwork
import com.syvivio.app.ui.components.tvFocus
import com.syvivio.app.ui.theme.NexBg
import com.syvivio.app.ui.theme.NexLine
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexPurple

/**
 * One hero page: backdrop, title, meta line and plot, "Watch Now" ([onPlay]) and "Trailer" (the
 * details, [onOpen], where the trailer plays), and one dot per page that jumps there through [onIndex].
 */
@Composable
internal fun HeroBanner(
    item: MediaItem,
    onOpen: (MediaItem) -> Unit,
    onPlay: (MediaItem) -> Unit,
    wide: Boolean,
    index: Int,
    total: Int,
    firstFocus: FocusRequester?,
    onIndex: (Int) -> Unit,
) {
    // The aspect ratio sets the height from the width: wide layouts get a 16:7 strip and narrow
    // ones a taller 4:5 card. A 700 dp wide banner is therefore about 306 dp tall, and a 360 dp
    // phone banner is 450 dp tall.
    Box(Modifier.fillMaxWidth().aspectRatio(if (wide) 16f / 7f else 4f / 5f)) {
        Artwork(item, Modifier.fillMaxSize(), large = true, showInfo = false)
        // The gradient is drawn after the artwork and before the text. It darkens the lower part
        // toward NexBg, which keeps the white text readable and blends the banner into the list
        // below.
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, NexBg))))
        // On wide screens the text column takes only the left half, which leaves the backdrop
        // visible on the right. On narrow screens it spans the full width.
        Column(Modifier.align(Alignment.BottomStart).fillMaxWidth(if (wide) .5f else 1f).padding(18.dp)) {
            Text(item.title, color = Color.White, fontSize = if (wide) 34.sp else 28.sp, fontWeight = FontWeight.Black, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(6.dp))
            // Blank parts are dropped before joining, so an item with no genre shows only year and
            // duration with a single separator between them. If all three parts are blank, the
            // line is an empty text.
            Text(listOf(item.year, item.genre, item.duration).filter { it.isNotBlank() }.joinToString("  •  "), color = NexMuted, fontSize = 12.sp)
            // The plot and its spacer are added only when there is a description, so an item
            // without one leaves no extra 6 dp gap.
            if (item.description.isNotBlank()) {
                Spacer(Modifier.height(6.dp))
                Text(item.description, color = Color.White.copy(.85f), fontSize = 13.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
            }
            Spacer(Modifier.height(14.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                // Watch Now calls onPlay. When firstFocus is given, it is attached ahead of
                // tvFocus, so a focus request on it lands on this button.
                Button(
                    onClick = { onPlay(item) },
                    modifier = (if (firstFocus != null) Modifier.focusRequester(firstFocus) else Modifier).tvFocus(RoundedCornerShape(10.dp)),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = NexPurple),
                    content = WatchNowLabel,
                )
                // Trailer plays nothing here. It only hands the item to onOpen.
                OutlinedButton(
                    onClick = { onOpen(item) },
                    modifier = Modifier.tvFocus(RoundedCornerShape(10.dp)),
                    shape = RoundedCornerShape(10.dp),
                    border = BorderStroke(1.dp, NexLine),
                    content = TrailerLabel,
                )
            }
            // A single page shows no dots. Each dot is 6 dp, and the current one is stretched to
            // 18 dp and tinted NexPurple. Tapping dot i only reports i through onIndex, and moving
            // the pager is left to the caller.
            if (total > 1) Row(Modifier.padding(top = 14.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                repeat(total) { i ->
                    Box(
                        Modifier.size(width = if (i == index) 18.dp else 6.dp, height = 6.dp).clip(CircleShape)
                            .background(if (i == index) NexPurple else Color.White.copy(.35f)).clickable { onIndex(i) },
                    )
                }
            }
        }
    }
}
