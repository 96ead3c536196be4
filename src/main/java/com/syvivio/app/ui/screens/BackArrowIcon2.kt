/*
 * Draws the same white back arrow as BackArrowIcon but passes the null content description by
 * position instead of by name.
 */
package com.syvivio.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val BackArrowIcon2: @Composable () -> Unit = { Icon(Icons.Default.ArrowBack, null, tint = Color.White) }
