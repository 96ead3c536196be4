/*
 * Shows the current profile's saved titles from MyListStore in a LazyColumn, and removes a title
 * only after a confirmation dialog. The list is read into local state once, and then read again
 * only after a confirmed removal, so changes made elsewhere while this screen is open do not
 * appear here. MyListItemContent receives the shared removing state, and any non-null value in it
 * shows the dialog.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.syvivio.app.core.ApiClient
import com.syvivio.app.core.MyListStore
import com.syvivio.app.model.MediaItem
import com.syvivio.app.ui.components.SectionHeader
import com.syvivio.app.ui.theme.NexBg
import com.syvivio.app.ui.theme.NexMuted

/** The saved titles of the current profile; a removal is confirmed, then stored and queued for sync. */
@Composable
fun MyListScreen(onPlayItem: (MediaItem) -> Unit) {
    val ctx = LocalContext.current
    // remember has no key, so the store is read only when this screen first enters composition.
    var items by remember { mutableStateOf(MyListStore.all(ctx)) }
    val removing = remember { mutableStateOf<ApiClient.Media?>(null) }
    Column(Modifier.fillMaxSize().background(NexBg).padding(top = 18.dp)) {
        Box(Modifier.padding(horizontal = 18.dp)) { SectionHeader("My List", "${items.size} titles") }
        Spacer(Modifier.height(14.dp))
        // The empty message also appears right after the last title is removed, because items is
        // reloaded from the store.
        if (items.isEmpty()) {
            Text("Your list is empty. Add movies and series with +.", Modifier.padding(18.dp), color = NexMuted)
        } else {
            val row = MyListItemContent(items, onPlayItem, removing)
            LazyColumn(contentPadding = PaddingValues(start = 18.dp, end = 18.dp, bottom = 90.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Keys combine type and id, so a movie and a series that share an id stay separate
                // rows.
                items(items.size, key = { "${items[it].type}-${items[it].id}" }) { row(this, it) }
            }
        }
    }
    // The dialog is drawn outside the Column, so it covers the whole screen, list or empty message
    // alike.
    removing.value?.let { media ->
        AlertDialog(
            onDismissRequest = { removing.value = null },
            title = { Text("Remove from My List?") },
            text = { Text(media.title) },
            confirmButton = {
                TextButton({
                    // Remove relies on toggle taking out a title that is already present. The list
                    // is then read again from the store instead of being edited here, so the rows
                    // match what the store holds.
                    MyListStore.toggle(ctx, media)
                    items = MyListStore.all(ctx)
                    // Clearing removing closes the dialog. Dismissing the dialog and Cancel do the
                    // same without touching the store.
                    removing.value = null
                }) { Text("Remove") }
            },
            dismissButton = { TextButton({ removing.value = null }) { Text("Cancel") } },
        )
    }
}
