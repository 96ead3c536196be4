/*
 * Supplies row content for a trailer button: a 17 dp movie icon, a 5 dp gap, then 11 sp text.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The sizes and spacing match DownloadLabel exactly, so the two differ only in their icon and
 * text.
 */
internal val TrailerLabel: @Composable RowScope.() -> Unit = { Icon(Icons.Default.Movie, null, modifier = Modifier.size(17.dp)); Spacer(Modifier.width(5.dp)); Text("Trailer", fontSize = 11.sp) }
