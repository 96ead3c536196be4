/*
 * Shows the profile's email in a lazy-list row. The lambda passed to ProfileRow writes a title and
 * the same email into two caller-owned states.
 */
package com.syvivio.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.syvivio.app.core.ApiClient

class AccountEmailItem(
    private val profile: ApiClient.Profile,
    private val dialogTitle: MutableState<String>,
    private val dialogText: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.Content() {
        ProfileRow("Email", profile.email, Icons.Default.Email) {
            // These states come from the caller and may be shared, so another item that writes
            // them overwrites these values.
            dialogTitle.value = "Email"
            dialogText.value = profile.email
        }
    }
}
