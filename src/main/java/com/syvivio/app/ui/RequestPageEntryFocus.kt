/*
 * Waits 450 ms, then requests focus on pageEntry, ignoring any thrown failure.
 */
package com.syvivio.app.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal suspend fun requestPageEntryFocus(pageEntry: FocusRequester) {
    delay(450)
    runCatching { pageEntry.requestFocus() }
}
