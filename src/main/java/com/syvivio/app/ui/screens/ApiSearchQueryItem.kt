/*
 * Draws the search text field for a list item and keeps its text in a string state owned by the
 * caller. Each edit replaces the stored string, and the trailing button empties it. The keyboard's
 * search action ends editing and moves focus down. Read-only mode and TV editing both come from
 * the TvEditing object under the key "q".
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.syvivio.app.ui.components.TvEditing
import com.syvivio.app.ui.components.tvPageEntry
import com.syvivio.app.ui.components.tvTextField
import com.syvivio.app.ui.theme.NexLine
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexPurpleSoft
import com.syvivio.app.ui.theme.NexSurface

/**
 * Keeps no state of its own: the text lives in queryState, and the editing and focus objects come
 * from the caller, so recreating this class loses nothing.
 */
internal class ApiSearchQueryItem(
    private val ed: TvEditing,
    private val focus: FocusManager,
    private val queryState: MutableState<String>,
) {
    @Composable
    fun render(scope: LazyItemScope) {
        // Reading query during composition subscribes to queryState, so any write, here or by the
        // caller, recomposes the field. Assignments write straight back to that state.
        var query by queryState
        // When the search key is pressed, ed.active is set to an empty string first, and focus
        // then moves one step down to the element below.
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            placeholder = { Text("Title, genre, year…") },
            leadingIcon = { Icon(Icons.Default.Search, null) },
            trailingIcon = {
                // Clear button, kept out of D-pad focus.
                if (query.isNotBlank()) {
                    // Only shown while the query has a non-space character, so a query made only
                    // of spaces has no clear button. Clearing makes the query blank, which removes
                    // the button on the next composition.
                    IconButton(onClick = { query = "" }, modifier = Modifier.focusProperties { canFocus = false }) {
                        Icon(Icons.Default.Close, null, tint = NexMuted, modifier = Modifier.size(16.dp))
                    }
                }
            },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().tvPageEntry().tvTextField(ed, "q"),
            readOnly = ed.readOnly("q"),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions =
                KeyboardActions(onSearch = {
                    ed.active = ""
                    focus.moveFocus(FocusDirection.Down)
                }),
            shape = RoundedCornerShape(10.dp),
            colors =
                OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = NexPurpleSoft,
                    unfocusedBorderColor = NexLine,
                    focusedContainerColor = NexSurface,
                    unfocusedContainerColor = NexSurface,
                    focusedTextColor = Color.White,
                    unfocusedTextColor = Color.White,
                ),
        )
    }
}
