/*
 * Draws one card of the downloads list, reading the entry from the visible list by index and
 * asking downloadState for its status each time the card composes. That status decides whether the
 * card can be tapped, which icon it shows and its status text. Tapping a finished card looks up
 * its local URI through DownloadStore and starts PlayerActivity with it.
 */
package com.syvivio.app.ui

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.app.core.DownloadStore
import com.syvivio.app.core.PlayerActivity
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexPurple

/**
 * Card for one download: a finished download opens in the player, every card
 * shows its status and offers deletion.
 */
internal class DownloadsEntryItem(private val visible: List<DownloadStore.Entry>, private val context: Context, private val manager: DownloadManager, private val deleteEntry: MutableState<DownloadStore.Entry?>) {

    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        // visible[index] throws if the index is out of range, so the list's item count must come
        // from this same list.
        val entry: DownloadStore.Entry = visible[index]
        // Only the first value of the pair is used, and it is compared against DownloadManager
        // status codes.
        val status: Int = downloadState(manager, entry.downloadId).first
        // Only a successful download counts as finished. A failed one is not done, so it cannot be
        // tapped and shows no play icon.
        val done: Boolean = status == DownloadManager.STATUS_SUCCESSFUL
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color(0xFF0D1425)).clickable(done) {
                val path: String = DownloadStore.localUri(context, entry.downloadId)
                // A blank result makes the tap do nothing, so the player never starts without a
                // path.
                if (!path.isBlank()) {
                    // The MIME type is always sent as video/mp4, whatever the file, together with
                    // the entry's title.
                    context.startActivity(Intent(context, PlayerActivity::class.java).putExtra("url", path).putExtra("mime", "video/mp4").putExtra("title", entry.title))
                }
            }.padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A fixed 92 by 58 dp thumbnail area, tinted with the theme purple at 18 percent
            // alpha, that holds only the state icon.
            Box(
                Modifier.size(92.dp, 58.dp).clip(RoundedCornerShape(8.dp)).background(NexPurple.copy(alpha = 0.18f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(if (done) Icons.Default.PlayArrow else Icons.Default.Download, null, tint = Color.White)
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column the remaining width, which keeps the delete button
            // at the end of the row.
            Column(Modifier.weight(1.0f)) {
                // maxLines = 1 stops a long title from making the card taller.
                Text(entry.title, color = Color.White, fontWeight = FontWeight.Bold, maxLines = 1)
                // The checks run in order: finished, then failed. Any other status, such as
                // pending or paused, reads as "Downloading...".
                Text("${entry.year}  •  " + (if (done) "Downloaded • Offline" else if (status == DownloadManager.STATUS_FAILED) "Download failed" else "Downloading..."), color = NexMuted, fontSize = 11.sp)
            }
            // Nothing is deleted here; the entry is only stored in shared state for whatever
            // observes it to confirm and remove.
            IconButton(onClick = { deleteEntry.value = entry }) {
                Icon(Icons.Default.Delete, null, tint = NexMuted)
            }
        }
    }
}
