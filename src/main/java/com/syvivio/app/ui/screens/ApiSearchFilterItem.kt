/*
 * Shows three filter pills in a row inside a list item and stores the label of the tapped pill in
 * a string state owned by the caller.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.app.ui.components.FilterPill

internal class ApiSearchFilterItem(private val filterState: MutableState<String>) {
    @Composable
    fun render(scope: LazyItemScope) {
        var filter by filterState
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
            // A pill counts as selected only when the state equals its label exactly, so any other
            // value, even one with different casing, leaves no pill highlighted.
            listOf("All", "Movies", "Series").forEach { f ->
                FilterPill(f, filter == f) { filter = f }
            }
        }
    }
}
