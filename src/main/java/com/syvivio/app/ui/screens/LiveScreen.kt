/*
 * Shows the live channels as an adaptive grid under a row of category pills. The selected category
 * lives in remembered state, and the grid shows only the channels that match it, or all channels
 * under "All". Grid cells come from LiveChannelItem, which is rebuilt from the filtered list and
 * the context. LiveCard draws one card with Android views inside AndroidView: the logo is loaded
 * with Coil over a first-letter placeholder that ChannelLogoListener is given. openChannel starts
 * PlayerActivity with the chosen channel's url and title, plus the url and name lists of the
 * channels it is passed.
 */
package com.syvivio.app.ui.screens

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil.load
import com.syvivio.app.core.ApiClient
import com.syvivio.app.core.ChannelLogoListener
import com.syvivio.app.core.PlayerActivity
import com.syvivio.app.ui.components.FilterPill
import com.syvivio.app.ui.components.SectionHeader
import com.syvivio.app.ui.components.tvFocus
import com.syvivio.app.ui.components.tvPageEntry
import com.syvivio.app.ui.theme.NexBg
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexSurface
import com.syvivio.app.ui.theme.NexSurface2

/** Live TV: the channels as a grid, filtered by category; a tap plays the channel. */
@Composable
fun LiveScreen(channels: List<ApiClient.LiveChannel>) {
    val context = LocalContext.current
    val category = remember { mutableStateOf("All") }
    // Categories keep the order in which they first appear, with blanks dropped and duplicates
    // merged. Channels in News, blank, News and Sports give the pills All, News, Sports, and the
    // channel with a blank category shows only under All.
    val categories = listOf("All") + channels.map { it.category }.filter { it.isNotBlank() }.distinct()
    // The filter is recomputed from the full list on every recomposition, so a changed channels
    // argument is reflected at once.
    val shown = if (category.value == "All") channels else channels.filter { it.category == category.value }
    Column(Modifier.fillMaxSize().background(NexBg).padding(top = 18.dp)) {
        // The subtitle counts all channels, not just the filtered ones.
        Box(Modifier.padding(horizontal = 18.dp)) { SectionHeader("Live TV", "${channels.size} channels") }
        Spacer(Modifier.height(14.dp))
        // With no channels, neither the pills nor the grid are composed, and only the message is
        // shown.
        if (channels.isEmpty()) {
            Text("No live channels on this server.", Modifier.padding(18.dp), color = NexMuted)
        } else {
            LazyRow(Modifier.tvPageEntry(), contentPadding = PaddingValues(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The pill keys are the category strings themselves, which distinct() has already
                // made unique.
                items(categories, key = { it }) { FilterPill(it, category.value == it) { category.value = it } }
            }
            Spacer(Modifier.height(14.dp))
            // The cell holder is rebuilt on each composition from shown, so the index the grid
            // passes it refers to the same filtered list.
            val cell = LiveChannelItem(shown, context)
            // The grid keys are channel ids, so ids must be unique within shown, because lazy
            // grids reject duplicate keys. Columns are at least 150 dp wide, and the 90 dp bottom
            // padding leaves room below the last row.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(150.dp),
                contentPadding = PaddingValues(start = 18.dp, end = 18.dp, bottom = 90.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) { items(shown.size, key = { shown[it].id }) { cell(this, it) } }
        }
    }
}

/** A channel card: its logo loaded by Coil over the channel's first letter, which stays until the logo is in. */
@Composable
internal fun LiveCard(channel: ApiClient.LiveChannel, onClick: () -> Unit) {
    val context = LocalContext.current
    // The views are remembered so that the factory adds these exact instances, and they survive
    // recomposition. The update block then only changes what they show.
    val letter = remember {
        TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 30f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(android.graphics.Color.WHITE)
        }
    }
    // FIT_CENTER shows the whole logo inside the 16:9 box without cropping, so parts of the box
    // can stay empty.
    val logo = remember { ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER } }
    // Clip and background come before tvFocus and clickable, so the focus indication and the touch
    // area follow the rounded card. Padding comes last, so the whole padded area responds to
    // clicks.
    Column(Modifier.clip(RoundedCornerShape(14.dp)).background(NexSurface).tvFocus().clickable(onClick = onClick).padding(10.dp)) {
        AndroidView(
            factory = {
                FrameLayout(it).apply {
                    // The letter is added first, so the logo view sits on top of it within the
                    // FrameLayout.
                    addView(letter, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    addView(logo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
            },
            modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f).clip(RoundedCornerShape(10.dp)).background(NexSurface2),
            update = {
                letter.text = channel.name.take(1).uppercase()
                letter.visibility = View.VISIBLE
                // The listener hides the letter only while the tag still names this logo.
                logo.tag = channel.logo
                logo.load(channel.logo) { listener(ChannelLogoListener(logo, channel, letter)) }
            },
        )
        // The name and the meta line are limited to one line each, so every card keeps the same
        // height.
        Spacer(Modifier.height(8.dp))
        Text(channel.name, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // Blank parts are dropped, so a channel with only a quality shows just that value with no
        // separator.
        Text(
            listOf(channel.nowPlaying, channel.quality).filter { it.isNotBlank() }.joinToString(" • "),
            color = NexMuted, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
    }
}

/** Plays [channel] in the player (which infers the stream type), with [channels] in order for next/previous. */
internal fun openChannel(context: Context, channels: List<ApiClient.LiveChannel>, channel: ApiClient.LiveChannel) {
    // Both lists are built from the same channels in the same order, so index i in channel_names
    // names the stream at index i in channel_urls.
    context.startActivity(
        Intent(context, PlayerActivity::class.java)
            .putExtra("url", channel.url)
            .putExtra("title", channel.name)
            .putStringArrayListExtra("channel_urls", ArrayList(channels.map { it.url }))
            .putStringArrayListExtra("channel_names", ArrayList(channels.map { it.name })),
    )
}
