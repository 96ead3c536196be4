/*
 * Handles a text field's key events: on key-down, up and down always try to move focus, while
 * left, right and the select keys act only on TV when this field is not the one being edited. A
 * select press then marks this field active in the shared TvEditing, making it writable. While the
 * field is active, every key except up and down returns false, leaving the event unhandled here.
 */
package com.syvivio.app.ui.components

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/** Handles D-pad focus movement and edit activation for one text field. */
private class TvTextFieldKeyHandler(
    private val focus: FocusManager,
    private val tv: Boolean,
    private val editing: TvEditing?,
    private val key: String,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Key-up events are ignored, so each press is handled once.
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.DirectionDown -> focus.moveFocus(FocusDirection.Down)
            Key.DirectionUp -> focus.moveFocus(FocusDirection.Up)
            // On TV, editing must be non-null, or the !! throws.
            Key.DirectionLeft ->
                if (tv && editing!!.active != key) focus.moveFocus(FocusDirection.Left) else false
            Key.DirectionRight ->
                if (tv && editing!!.active != key) focus.moveFocus(FocusDirection.Right) else false
            Key.DirectionCenter, Key.Enter, Key.NumPadEnter -> {
                if (tv && editing!!.active != key) {
                    editing.active = key
                    true // consume the press
                } else {
                    false // not on TV, or this field is already being edited
                }
            }
            else -> false
        }
    }
}
