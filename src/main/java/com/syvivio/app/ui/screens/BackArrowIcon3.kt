package com.syvivio.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * This is a white back arrow with a null description, matching [BackArrowIcon2].
 */
internal val BackArrowIcon3: @Composable () -> Unit = { Icon(Icons.Default.ArrowBack, null, tint = Color.White) }
