/*
 * Shows the profile's status in a lazy-list row after a wording substitution. The lambda passed to
 * ProfileRow writes an "Account Status" title and a full sentence into caller-owned states.
 */
package com.syvivio.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.syvivio.app.core.ApiClient

class AccountStatusItem(
    private val profile: ApiClient.Profile,
    private val dialogTitle: MutableState<String>,
    private val dialogText: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // A status of "aktiv" is shown as "active".
        ProfileRow("Status", profile.status.replace("aktiv", "active", ignoreCase = true), Icons.Default.VerifiedUser) {
            dialogTitle.value = "Account Status"
            // replace swaps every case-insensitive substring match for lowercase "active", so
            // "AKTIV" gives "active" and "inaktiv" gives "inactive", producing "Your account is
            // inactive."
            dialogText.value = "Your account is ${profile.status.replace("aktiv", "active", ignoreCase = true)}."
        }
    }
}
