/*
 * Deletes the account on the IO dispatcher, then closes and signals success, or stores the failure
 * message.
 */
package com.syvivio.app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runDeleteAccount(
    onClose: () -> Unit,
    onDeleted: () -> Unit,
    token: String,
    pw: MutableState<String>,
    error: MutableState<String>,
    busy: MutableState<Boolean>,
) {
    try {
        withContext(Dispatchers.IO) {
            submitDeleteAccount(token, pw)
        }
        // Only reached when the request did not throw.
        onClose()
        onDeleted()
    } catch (e: Exception) {
        error.value = e.message ?: "Could not delete the account."
    }
    // Reached after success and after any caught exception.
    busy.value = false
}
