package com.syvivio.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.syvivio.app.ui.theme.NexPurpleSoft

/** Label of the "Link TV" button; shows progress while linking. */
@Composable
fun RowScope.TvLinkButtonLabel(busy: MutableState<Boolean>) {
    Text(if (busy.value) "Linking\u2026" else "Link TV", color = NexPurpleSoft)
}
