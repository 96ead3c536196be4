/*
 * Draws the Material settings icon in white.
 */
package com.syvivio.app.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The tint is fixed rather than taken from LocalContentColor, and no accessibility label is set.
 */
@Composable internal fun SettingsIcon() = Icon(Icons.Default.Settings, null, tint = Color.White)
