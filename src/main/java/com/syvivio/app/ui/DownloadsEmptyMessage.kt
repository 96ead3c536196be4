/*
 * Chooses one of two messages from the shared filter value and draws it as muted text with 24 dp
 * of vertical padding and none horizontally.
 */
package com.syvivio.app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.app.ui.theme.NexMuted

/**
 * Message shown in the downloads list when the selected filter has no entries.
 */
internal class DownloadsEmptyMessage(private val show: MutableState<String>) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        val message: String
        // Only the exact value "done" picks the finished message; any other filter value,
        // including an unexpected one, gets the in-progress text.
        if (show.value == "done") {
            message = "No finished downloads yet."
        } else {
            message = "Nothing is downloading right now."
        }
        Text(message, Modifier.padding(0.dp, 24.dp), NexMuted)
    }
}
