/*
 * Displays the profile's subscription plan in a lazy-list row. The lambda passed to ProfileRow
 * copies a title and detail text into caller-owned states.
 */
package com.syvivio.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.syvivio.app.core.ApiClient

class AccountPlanItem(
    private val profile: ApiClient.Profile,
    private val dialogTitle: MutableState<String>,
    private val dialogText: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // A blank or whitespace-only plan shows "No active plan" in the row, and any other value
        // is shown unchanged.
        ProfileRow("Subscription Plan", profile.plan.ifBlank { "No active plan" }, Icons.Default.CreditCard) {
            dialogTitle.value = "Subscription Plan"
            // The detail text uses its own longer fallback, so a blank plan gives "No active
            // subscription plan."
            dialogText.value = profile.plan.ifBlank { "No active subscription plan." }
        }
    }
}
