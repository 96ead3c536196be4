/*
 * Draws two filter buttons inside a lazy list item, and each one flips the caller-owned show state
 * between its own filter value and "all". The labels and colours read show.value, so a change from
 * either button recomposes both. Each label counts the entries where the first component of
 * downloadState's result equals a DownloadManager status.
 */
package com.syvivio.app.ui

import android.app.DownloadManager

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.syvivio.app.core.DownloadStore
import com.syvivio.app.ui.theme.NexLine
import com.syvivio.app.ui.theme.NexPurple
import com.syvivio.app.ui.theme.NexPurpleSoft

/**
 * Filter buttons at the top of the downloads list; each toggles between its filter and "all".
 */
@Composable
internal fun LazyItemScope.DownloadsFilterRow(
    show: MutableState<String>, entries: List<DownloadStore.Entry>, manager: DownloadManager,
) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Tapping sets "done", or "all" if "done" was already set, so from "running" one tap goes
        // straight to "done". The fill drops to 45% alpha while this filter is not selected.
        Button(
            onClick = { show.value = if (show.value == "done") "all" else "done" },
            modifier = Modifier.weight(1f),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (show.value == "done") NexPurple
                else NexPurple.copy(alpha = 0.45f),
            ),
        ) {
            Icon(Icons.Default.Download, contentDescription = null)
            Spacer(Modifier.width(6.dp))
            // Counts run over every entry, whatever the current filter, and call downloadState
            // once per entry on each recomposition, so 10 entries cost 20 calls across both
            // labels. Entries in any status other than successful or running appear in neither
            // count.
            Text("Downloaded (${entries.count {
                downloadState(manager, it.downloadId).first == DownloadManager.STATUS_SUCCESSFUL
            }})")
        }
        // Both buttons take weight 1f, so the row splits evenly; the border switches to
        // NexPurpleSoft while "running" is selected.
        OutlinedButton(
            onClick = { show.value = if (show.value == "running") "all" else "running" },
            modifier = Modifier.weight(1f),
            border = BorderStroke(
                1.dp,
                if (show.value == "running") NexPurpleSoft else NexLine,
            ),
        ) {
            // No progress value is passed, so the indicator spins indeterminately and acts as the
            // button's icon even when the running count is zero.
            CircularProgressIndicator(
                modifier = Modifier.size(15.dp), strokeWidth = 2.dp,
            )
            Spacer(Modifier.width(6.dp))
            Text("Downloading (${entries.count {
                downloadState(manager, it.downloadId).first == DownloadManager.STATUS_RUNNING
            }})")
        }
    }
}
