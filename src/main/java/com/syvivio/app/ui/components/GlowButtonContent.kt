/*
 * Lays out a glow button's label in a row: when the icon flag is set, a play icon and a 6 dp gap
 * come before the bold text.
 */
package com.syvivio.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** The label of a [GlowButton]: an optional play icon with a spacer, then the bold [text]. */
private class GlowButtonContent(private val icon: Boolean, private val text: String) {
    @Composable
    fun RowScope.Content() {
        // The icon has no content description, so the text alone carries the label's meaning.
        if (icon) Icon(Icons.Default.PlayArrow, contentDescription = null)
        if (icon) Spacer(Modifier.width(6.dp))
        Text(text, fontWeight = FontWeight.Bold)
    }
}
