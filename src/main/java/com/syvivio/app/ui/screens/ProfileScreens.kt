package com.syvivio.app.ui.screens

import androidx.compose.runtime.MutableState
import com.syvivio.app.core.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Removes [p] on the IO dispatcher and updates the screen state with the outcome. */
private suspend fun deleteProfile(
    token: String,
    p: ApiClient.ProfileInfo,
    list: MutableState<List<ApiClient.ProfileInfo>>,
    managing: MutableState<Boolean>,
    error: MutableState<String>,
    toDelete: MutableState<ApiClient.ProfileInfo?>,
) {
    runCatching {
        withContext(Dispatchers.IO) { ApiClient.removeProfileRequest(token, p) }
    }.onSuccess { remaining ->
        list.value = remaining
        if (remaining.size <= 1) managing.value = false
    }.onFailure { error.value = it.message ?: "Could not remove the profile." }
    // Cleared on both outcomes, so the pending delete prompt closes whether or not the removal
    // succeeded.
    toDelete.value = null
}
