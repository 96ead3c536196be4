package com.syvivio.app.ui

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.syvivio.app.core.DownloadStore

/**
 * Button that removes every listed download, leaves manage mode and triggers a refresh.
 * Shows nothing when there are no entries.
 */
internal class DownloadsClearAction(private val entries: List<DownloadStore.Entry>, private val context: Context, private val manage: MutableState<Boolean>, private val refresh: MutableIntState) {

    @Composable
    operator fun invoke() {
        if (!entries.isEmpty()) {
            TextButton({
                // If any remove call throws, later entries stay and manage mode and refresh are
                // left unchanged.
                for (entry in entries) {
                    DownloadStore.remove(context, entry.downloadId)
                }
                manage.value = false
                // The counter's value means nothing; changing it is the signal to reload.
                refresh.intValue = refresh.intValue + 1
            }) {
                Text("Clear all")
            }
        }
    }
}
