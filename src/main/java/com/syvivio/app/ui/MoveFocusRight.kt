/*
 * Asks the given FocusManager to move focus one step to the right.
 */
package com.syvivio.app.ui

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager

internal fun moveFocusRight(focusManager: FocusManager) {
    focusManager.moveFocus(FocusDirection.Right)
}
