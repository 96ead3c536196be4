package com.syvivio.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.syvivio.app.ui.theme.NexPurpleSoft

/**
 * Takes no receiver scope, unlike the label lambdas, so it fits any plain composable slot, such as
 * an icon slot.
 */
internal val TvIcon: @Composable () -> Unit = { Icon(Icons.Default.Tv, contentDescription = null, tint = NexPurpleSoft) }
