/*
 * Supplies row content for a watch-now button: a play icon at default size, a 5 dp gap, then 12 sp
 * text.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * It uses the same sizing as MyListLabel. The icon has no tint, so it takes the ambient content
 * colour.
 */
internal val WatchNowLabel: @Composable RowScope.() -> Unit = { Icon(Icons.Default.PlayArrow, null); Spacer(Modifier.width(5.dp)); Text("Watch Now", fontSize = 12.sp) }
