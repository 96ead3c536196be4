/*
 * Supplies row content for a My List button: an add icon, a 5 dp gap, then 12 sp text.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The icon keeps Icon's default size, unlike DownloadLabel and TrailerLabel, which shrink theirs
 * to 17 dp.
 */
internal val MyListLabel: @Composable RowScope.() -> Unit = { Icon(Icons.Default.Add, null); Spacer(Modifier.width(5.dp)); Text("My List", fontSize = 12.sp) }
