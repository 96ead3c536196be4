/*
 * Delete-account button label driven by a shared busy flag.
 */
package com.syvivio.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/**
 * Reading busy.value inside the lambda recomposes the label whenever the flag changes.
 */
internal fun deleteAccountButtonLabel(busy: MutableState<Boolean>): @Composable RowScope.() -> Unit = {
    Text(if (busy.value) "Deleting…" else "Delete", color = Color(0xFFFF6B6B))
}
