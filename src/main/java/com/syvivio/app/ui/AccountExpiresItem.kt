/*
 * Displays the profile's expiry in a lazy-list row. The lambda passed to ProfileRow copies a title
 * and detail text into caller-owned states.
 */
package com.syvivio.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Event
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.syvivio.app.core.ApiClient

class AccountExpiresItem(
    private val profile: ApiClient.Profile,
    private val dialogTitle: MutableState<String>,
    private val dialogText: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // A blank or whitespace-only expiresAt shows "No expiry" in the row, so "  " becomes "No
        // expiry".
        ProfileRow("Expires", profile.expiresAt.ifBlank { "No expiry" }, Icons.Default.Event) {
            dialogTitle.value = "Expires"
            // The detail text uses a longer fallback than the row: a blank value gives "No expiry
            // date.", and any other value passes through unchanged.
            dialogText.value = profile.expiresAt.ifBlank { "No expiry date." }
        }
    }
}
