/*
 * Shows a padded, muted message when a search finds nothing, echoing the current query back to the
 * user.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.syvivio.app.ui.theme.NexMuted

@Composable
internal fun LazyItemScope.ApiSearchNoResults(query: MutableState<String>) {
    Text(
        text = "No results found for '${query.value.trim()}'.",
        color = NexMuted,
        modifier = Modifier.padding(vertical = 30.dp)
    )
}
