/*
 * Draws the My List toggle icon: a check tinted NexPurpleSoft when the item is in the list,
 * otherwise a white plus.
 */
package com.syvivio.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.syvivio.app.ui.theme.NexPurpleSoft

@Composable
internal fun ApiSearchListIcon(inList: Boolean) {
    Icon(
        if (inList) Icons.Default.Check else Icons.Default.Add,
        contentDescription = if (inList) "Remove from My List" else "Add to My List",
        tint = if (inList) NexPurpleSoft else Color.White
    )
}
