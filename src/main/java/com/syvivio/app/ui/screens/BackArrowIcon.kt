/*
 * Stores a composable that draws the Material filled back arrow, tinted white, with no content
 * description.
 */
package com.syvivio.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val BackArrowIcon: @Composable () -> Unit = { Icon(Icons.Default.ArrowBack, contentDescription = null, tint = Color.White) }
