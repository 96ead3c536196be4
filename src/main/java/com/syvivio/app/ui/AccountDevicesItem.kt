/*
 * Renders a fixed-text account row inside a lazy list and, from the lambda passed to ProfileRow,
 * sets a caller-owned flag that the owning screen can observe.
 */
package com.syvivio.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Devices
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class AccountDevicesItem(
    private val showDevices: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.Content() {
        ProfileRow("Device Management", "1 phone • 1 tablet • 1 TV • website", Icons.Default.Devices) {
            // This only ever sets the flag to true; nothing here sets it back to false.
            showDevices.value = true
        }
    }
}
