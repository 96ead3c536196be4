/*
 * Draws a fixed row of three text tabs and then a purple bar under the first tab. Home is styled
 * as the active tab and has no click handler. Movies and Series are muted and call the given
 * callbacks when clicked.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexPurple

@Composable
internal fun LazyItemScope.NavTabsItem(
    onMovies: () -> Unit,
    onSeries: () -> Unit,
) {
                // The row's 18 dp start padding matches the indicator's start padding below, so
                // the 42 dp bar begins at the left edge of Home's padded text box.
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(24.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Home is white and bold with the same 6 dp by 4 dp padding as the other tabs
                    // but is not clickable, so it cannot be clicked and gets no rounded clip.
                    Text(
                        "Home",
                        color = Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 4.dp),
                    )
                    // The modifier order matters here. Clip comes before clickable, so the press
                    // ripple keeps 6 dp rounded corners. Padding comes after clickable, so the
                    // click area includes the space around the text.
                    Text(
                        "Movies",
                        color = NexMuted,
                        fontSize = 13.sp,
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .clickable(onClick = onMovies)
                            .padding(horizontal = 6.dp, vertical = 4.dp),
                    )
                    // Series uses the same muted style and modifier chain as Movies, and differs
                    // only in its label and callback.
                    Text(
                        "Series",
                        color = NexMuted,
                        fontSize = 13.sp,
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .clickable(onClick = onSeries)
                            .padding(horizontal = 6.dp, vertical = 4.dp),
                    )
                }
                // Active-Tab-Indikator unter Home
                Box(Modifier.padding(start = 18.dp).width(42.dp).height(3.dp).background(NexPurple))
}
