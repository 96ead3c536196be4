/*
 * Offers a TV-focusable text button that closes the server prompt and then runs the optional
 * server-change callback.
 */
package com.syvivio.app.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.syvivio.app.ui.components.tvFocus

@Composable
internal fun ChangeServerButton(
    onChangeServer: (() -> Unit)?,
    askServer: MutableState<Boolean>,
) {
    // The flag is cleared first, so the prompt still closes when onChangeServer is null.
    TextButton(
        onClick = { askServer.value = false; onChangeServer?.invoke() },
        modifier = Modifier.tvFocus(),
    ) { Text("Прикто = холим") }
}
