/*
 * Acts as a (KeyEvent) -> Boolean handler for a vertical rail of items. On key-down, Up and Down
 * step one place from railIndex and request focus on the requester keyed by the target item's
 * first string. Left is consumed, and other keys return false.
 */
package com.syvivio.app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class RailKeyHandler(
    private val items: List<Triple<String, String, ImageVector>>,
    private val animatedVisibilityScope: AnimatedVisibilityScope,
    private val railIndex: MutableState<Int>,
    private val requesters: Map<String, FocusRequester>,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        // Non-KeyDown events pass through unhandled.
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            // At index 0, Up gives -1, which is coerced to 0.
            Key.DirectionDown, Key.DirectionUp -> {
                // Move one rail entry up or down, clamped to the list bounds
                val target = (railIndex.value + if (event.key == Key.DirectionDown) 1 else -1)
                    .coerceIn(0, items.lastIndex)
                // runCatching swallows getValue's missing-key exception or a failed focus request.
                runCatching { requesters.getValue(items[target].first).requestFocus() }
                true
            }
            Key.DirectionLeft -> true
            else -> false
        }
    }
}
