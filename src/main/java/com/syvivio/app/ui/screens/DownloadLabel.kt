/*
 * Supplies row content for a download button: a 17 dp download icon, a 5 dp gap, then 11 sp text.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver fits a Row content slot, such as a Button's. The icon has no tint, so it
 * takes the ambient content colour.
 */
internal val DownloadLabel: @Composable RowScope.() -> Unit = { Icon(Icons.Default.Download, null, modifier = Modifier.size(17.dp)); Spacer(Modifier.width(5.dp)); Text("Download", fontSize = 11.sp) }
