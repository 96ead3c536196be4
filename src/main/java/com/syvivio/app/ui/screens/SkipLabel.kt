package com.syvivio.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.syvivio.app.ui.theme.NexMuted

/**
 * The colour is the theme's NexMuted, and the text size stays at the default style.
 */
internal val SkipLabel: @Composable RowScope.() -> Unit = { Text("Skip", color = NexMuted) }
