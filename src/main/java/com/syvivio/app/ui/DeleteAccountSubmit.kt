/*
 * Sends the delete-account request with the current password text.
 */
package com.syvivio.app.ui

import androidx.compose.runtime.MutableState
import com.syvivio.app.core.ApiClient

internal suspend fun submitDeleteAccount(token: String, pw: MutableState<String>) {
    ApiClient.deleteAccount(token, pw.value)
}
