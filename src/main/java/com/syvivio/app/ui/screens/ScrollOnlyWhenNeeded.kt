package com.syvivio.app.ui.screens

import androidx.compose.foundation.gestures.BringIntoViewSpec

/**
 * "Scroll only when needed": a [BringIntoViewSpec] that does not scroll while the
 * target sits fully inside the padded viewport, and otherwise moves it by the
 * smallest distance that brings it back inside.
 *
 * - Target fully inside the padded view → do nothing.
 * - Target taller than the view         → align its leading (top) edge.
 * - Target past the top padding         → bring the leading (top) edge to the
 *   top padding.
 * - Target past the bottom padding      → bring the trailing (bottom) edge to
 *   the bottom padding.
 *
 * The padding is [OFFSET_PERCENT] of the view, capped by half the free space
 * left around the target.
 */
object ScrollOnlyWhenNeeded : BringIntoViewSpec {

    private const val OFFSET_PERCENT = 0.1f

    override fun calculateScrollDistance(
        offset: Float,
        size: Float,
        containerSize: Float,
    ): Float {
        // Padding is 10% of the container, capped by half the free space around the target.
        // Container 1000 and size 300 give padding 100; size 950 gives only 25, so a large target
        // can still count as inside.
        val padding = ((containerSize - size).coerceAtLeast(0f) / 2)
            .coerceAtMost(containerSize * OFFSET_PERCENT)
        val leading = offset
        val trailing = offset + size
        return when {
            // Already fully inside the padded view — don't scroll at all.
            leading >= padding && trailing <= containerSize - padding -> 0f
            // Can't fit within the padded view — just align the top edge.
            size > containerSize -> leading
            // Past the top — bring the top edge down to the top padding.
            leading < padding -> leading - padding
            // Past the bottom — bring the bottom edge up to the bottom padding.
            else -> trailing - (containerSize - padding)
        }
    }
}
