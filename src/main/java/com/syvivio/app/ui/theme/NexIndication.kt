/*
 * Draws focus and press feedback without a ripple. Each node collects its interaction source,
 * counts focus and press events, turns the counts into two flags and asks for a redraw. draw then
 * paints the content first and the overlays on top. A press adds a light wash, and focus adds a
 * tint and an inset rounded white border.
 */
package com.syvivio.app.ui.theme

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * A focus/press indication that is **not a Ripple**: it draws a colour overlay while pressed
 * and a tint plus a rounded border while focused.
 */
object NexIndication : IndicationNodeFactory {
    /**
     * Each indication modifier using this factory gets its own node bound to that modifier's
     * interaction source.
     */
    override fun create(interactionSource: InteractionSource): DelegatableNode = Node(interactionSource)

    /**
     * The object equals only itself and has a fixed hash code, so indication modifiers using it
     * compare equal across recompositions.
     */
    override fun equals(other: Any?) = other === this
    override fun hashCode() = 20056

    private class Node(private val source: InteractionSource) : Modifier.Node(), DrawModifierNode {
        private var focused = false
        private var pressed = false

        override fun onAttach() {
            // The node's coroutineScope is cancelled when the node detaches, which ends the
            // collection.
            coroutineScope.launch {
                // Counters rather than booleans, so overlapping presses keep the overlay until the
                // last one is released or cancelled. For example, two presses and one release
                // still count as pressed.
                var focusCount = 0
                var pressCount = 0
                source.interactions.collect { interaction ->
                    when (interaction) {
                        is FocusInteraction.Focus -> focusCount++
                        is FocusInteraction.Unfocus -> focusCount--
                        is PressInteraction.Press -> pressCount++
                        is PressInteraction.Release,
                        is PressInteraction.Cancel -> pressCount--
                    }
                    focused = focusCount > 0
                    pressed = pressCount > 0
                    // Only requests a redraw; the flags read in draw decide what is painted.
                    invalidateDraw()
                }
            }
        }

        override fun ContentDrawScope.draw() {
            drawContent()
            // Drawn after drawContent, so the 12% white wash sits on top of the content.
            if (pressed) drawRect(Color.White.copy(alpha = 0.12f))
            if (focused) {
                // Focus indication: a solid tint + crisp border drawn inside the bounds.
                drawRect(Color.White.copy(alpha = 0.1f))
                // A stroke is centred on its path, so insetting by half its width keeps the border
                // inside the bounds. For example, 3dp at density 2 is 6px, so the path is inset
                // 3px on each side.
                val strokePx = 3.dp.toPx()
                drawRoundRect(
                    color = Color.White,
                    topLeft = Offset(strokePx / 2, strokePx / 2),
                    size = Size(size.width - strokePx, size.height - strokePx),
                    cornerRadius = CornerRadius(12.dp.toPx()),
                    style = Stroke(strokePx),
                )
            }
        }
    }
}
