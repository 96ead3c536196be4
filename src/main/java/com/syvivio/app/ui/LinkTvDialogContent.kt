/*
 * Chooses the dialog's confirm button: once linking is done it only closes, otherwise it triggers
 * the supplied send function with the dialog's states.
 */
package com.syvivio.app.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

/** Confirm button of [LinkTvDialog]: closes the dialog once linked, otherwise sends the typed code. */
@Composable
fun LinkTvDialogConfirm(
    onClose: () -> Unit, scope: CoroutineScope, token: String,
    done: MutableState<Boolean>, busy: MutableState<Boolean>,
    code: MutableState<String>, message: MutableState<String>,
    send: (CoroutineScope, MutableState<Boolean>, MutableState<String>, MutableState<String>, String, MutableState<Boolean>) -> Unit,
) {
    if (done.value) {
        TextButton(onClose) { Text("Done") }
    } else {
        // The click lambda is remembered per scope and token; the states are captured by
        // reference, so their later values are still seen.
        val onClick = remember(scope, token) { { send(scope, busy, code, message, token, done) } }
        TextButton(onClick, enabled = !busy.value) { TvLinkButtonLabel(busy) }
    }
}
