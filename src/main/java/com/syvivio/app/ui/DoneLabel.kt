package com.syvivio.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.syvivio.app.ui.theme.NexPurpleSoft

/**
 * Same shape as the other label lambdas. Only the text and its theme color differ.
 */
internal val DoneLabel: @Composable RowScope.() -> Unit = { Text("Done", color = NexPurpleSoft) }
