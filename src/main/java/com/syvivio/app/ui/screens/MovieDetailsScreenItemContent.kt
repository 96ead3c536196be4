/*
 * Renders the action buttons and a three-tab information panel for one media item. The caller owns
 * the selected tab as a MutableState<String>. Clicking a tab label writes that label's string into
 * the state. The change recomposes both the label colours and the text body below. The body shows
 * one of two fixed strings when the state exactly equals "Cast & Crew" or "Details", and the
 * item's description for any other value.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.BorderStroke
import com.syvivio.app.model.MediaItem
import com.syvivio.app.ui.theme.NexLine
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexPurple

/**
 * Declared as an extension on LazyItemScope, so it can only be called from inside an item block of
 * a lazy list.
 */
@Composable
internal fun LazyItemScope.MovieDetailsScreenItemContent(
    item: MediaItem,
    onPlay: () -> Unit,
    tab: MutableState<String>
) {
    Column(modifier = Modifier.padding(horizontal = 18.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                                // Both buttons carry weight 1f, so they split the row width left
                                // after the 8dp gap equally; the second row uses the same layout.
                                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    Button(
                                        onClick = onPlay,
                                        modifier = Modifier.weight(1f),
                                        shape = RoundedCornerShape(7.dp),
                                        colors = ButtonDefaults.buttonColors(containerColor = NexPurple)
                                    ) {
                                        Text("Play")
                                    }
                                    OutlinedButton(onClick = {}, modifier = Modifier.weight(1f), shape = RoundedCornerShape(7.dp), border = BorderStroke(1.dp, NexLine)) {
                                        Text("Trailer")
                                    }
                                }

                                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    OutlinedButton(onClick = {}, modifier = Modifier.weight(1f), shape = RoundedCornerShape(7.dp), border = BorderStroke(1.dp, NexLine)) {
                                        Text("My List")
                                    }
                                    // Uses the same purple as Play but at 75 percent opacity, so
                                    // the two filled buttons differ in tone.
                                    Button(
                                        onClick = {},
                                        modifier = Modifier.weight(1f),
                                        shape = RoundedCornerShape(7.dp),
                                        colors = ButtonDefaults.buttonColors(containerColor = NexPurple.copy(alpha = 0.75f))
                                    ) {
                                        Text("Download")
                                    }
                                }

                                // Tab selector; the selected tab is drawn in white
                                Row(Modifier.fillMaxWidth().border(0.dp, Color.Transparent), horizontalArrangement = Arrangement.SpaceBetween) {
                                    // Each string is both the visible label and the value stored
                                    // in tab, and the when below matches these exact texts, so
                                    // renaming one label here needs the same change there.
                                    listOf("About", "Cast & Crew", "Details").forEach { s ->
                                        val l = if (tab.value == s) Color.White else NexMuted
                                        // The padding is applied after clickable, so it enlarges
                                        // the drawn text area but not the tap target.
                                        Text(s, fontSize = 12.sp, color = l, modifier = Modifier.clickable { tab.value = s }.padding(horizontal = 7.dp, vertical = 13.dp))
                                    }
                                }
                                // A 1dp full-width line in NexLine separates the tab labels from
                                // the body text.
                                Box(Modifier.fillMaxWidth().height(1.dp).background(NexLine))
                                Spacer(Modifier.height(10.dp))
                                Text(
                                    when (tab.value) {
                                        "Cast & Crew" -> "Cast and crew information is supplied by the catalog."
                                        "Details" -> "Audio: Original  \u2022  Subtitles: SQ/EN  \u2022  Quality: 4K HDR"
                                        else -> item.description
                                    },
                                    color = Color.White.copy(alpha = 0.82f),
                                    fontSize = 11.sp,
                                    lineHeight = 15.sp
                                )
                                // Leaves 12dp below the body text at the bottom of this column.
                                Spacer(Modifier.height(12.dp))
                            }
}
