/*
 * Offers a TV-focusable text button that closes the server prompt by setting the shared askServer
 * flag to false, and does nothing else.
 */
package com.syvivio.app.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.syvivio.app.ui.components.tvFocus

@Composable
internal fun AskServerDismissButton(askServer: MutableState<Boolean>) {
    TextButton(
        onClick = { askServer.value = false },
        modifier = Modifier.tvFocus(),
    ) { Text("Осталиться") }
}
