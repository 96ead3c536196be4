/*
 * Draws the Material forward-ten icon, tinted white.
 */
package com.syvivio.app.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Module-internal; the null description leaves accessibility services without a label.
 */
@Composable
internal fun Forward10Icon() = Icon(Icons.Default.Forward10, null, tint = Color.White)
