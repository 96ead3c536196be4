/*
 * Draws the Material cast icon in a fixed white tint.
 */
package com.syvivio.app.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The null content description gives screen readers no label.
 */
@Composable internal fun CastIcon() = Icon(Icons.Default.Cast, null, tint = Color.White)
