/*
 * Displays the profile's last login in a lazy-list row. The lambda passed to ProfileRow copies a
 * title and detail text into caller-owned states.
 */
package com.syvivio.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.syvivio.app.core.ApiClient

class AccountLastLoginItem(
    private val profile: ApiClient.Profile,
    private val dialogTitle: MutableState<String>,
    private val dialogText: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // A blank lastLogin shows the short placeholder "-" so the row stays compact.
        ProfileRow("Last Login", profile.lastLogin.ifBlank { "-" }, Icons.Default.History) {
            dialogTitle.value = "Last Login"
            // The detail text gets a fuller fallback: a blank value gives "No login history.", and
            // any other value is copied as is.
            dialogText.value = profile.lastLogin.ifBlank { "No login history." }
        }
    }
}
