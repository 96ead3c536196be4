/*
 * Toggles an item's My List membership through MyListStore, bumps a shared tick so the screen
 * refreshes, then toasts the outcome.
 */
package com.syvivio.app.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableIntState

import com.syvivio.app.core.ApiClient
import com.syvivio.app.core.MyListStore
import com.syvivio.app.model.MediaItem

internal fun toggleFromList(
    item: MediaItem,
    context: Context,
    listTick: MutableIntState,
    apiOf: (MediaItem) -> ApiClient.Media
) {
    // Items with an apiId of zero or below are skipped silently: no store change, tick bump or
    // toast.
    if (item.apiId > 0) {
        val added = MyListStore.toggle(context, apiOf(item))
        // Bumping the tick makes the screen re-read list membership
        listTick.intValue += 1
        // The toggle result picks the wording: true reads as added, false as removed.
        Toast.makeText(context, if (added) "Added to My List." else "Removed from My List.", Toast.LENGTH_SHORT).show()
    }
}
