package com.syvivio.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.syvivio.app.ui.theme.NexMuted

/**
 * Draws the muted cancel label. It holds no state, so one lambda serves every use.
 */
internal val CancelLabel: @Composable RowScope.() -> Unit = { Text("Cancel", color = NexMuted) }
