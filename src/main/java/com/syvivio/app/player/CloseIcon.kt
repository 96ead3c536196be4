/*
 * Draws the Material close icon tinted white, whatever the theme colors are.
 */
package com.syvivio.app.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * No content description is passed, so it stays unlabelled for accessibility.
 */
@Composable
internal fun CloseIcon() = Icon(Icons.Default.Close, null, tint = Color.White)
