/*
 * Renders an Add button, enabled only when the name is not blank, that creates a profile from the
 * shared states. On click it launches a coroutine on the caller's scope and sends the trimmed name
 * and kids flag on the IO dispatcher. It then writes the new list or an error message back into
 * the states it was given.
 */
package com.syvivio.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.syvivio.app.core.ApiClient
import com.syvivio.app.ui.components.tvFocus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
internal fun CreateProfileButton(
    scope: CoroutineScope,
    token: String,
    name: MutableState<String>,
    kids: MutableState<Boolean>,
    list: MutableState<List<ApiClient.ProfileInfo>?>,
    error: MutableState<String>,
    adding: MutableState<Boolean>,
) {
    TextButton(
        enabled = name.value.isNotBlank(),
        onClick = {
            scope.launch {
                // runCatching turns any exception thrown by the request into the onFailure branch
                // rather than letting it escape the coroutine.
                runCatching {
                    withContext(Dispatchers.IO) {
                        ApiClient.createProfile(token, name.value.trim(), kids.value)
                    }
                }.onSuccess {
                    list.value = it
                    error.value = ""
                }.onFailure { error.value = it.message ?: "Could not add the profile." }
                // This runs after either outcome, so the adding flag is cleared on success and on
                // failure alike.
                adding.value = false
            }
        },
        content = { Text("Add") },
        modifier = Modifier.tvFocus(),
    )
}
