/*
 * Shows the continue row as one lazy list item, passing the continue callback straight through.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.syvivio.app.model.MediaItem
import com.syvivio.app.ui.components.ContinueRow

@Composable
internal fun LazyItemScope.ContinueRowItem(
    onContinue: (MediaItem) -> Unit,
    continueItems: MutableState<List<MediaItem>>,
) {
                // Reading value during composition makes this item recompose whenever the shared
                // list is replaced.
                ContinueRow(continueItems.value, onContinue)
}
