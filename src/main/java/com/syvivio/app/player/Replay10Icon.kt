/*
 * Draws the Material replay-ten icon with a white tint.
 */
package com.syvivio.app.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * No content description is given, so it carries no accessibility label.
 */
@Composable internal fun Replay10Icon() = Icon(Icons.Default.Replay10, null, tint = Color.White)
