/*
 * Defines the app's colour constants and a dark Material colour scheme built from them. The theme
 * wraps its content in MaterialTheme and then overrides two composition locals: the default
 * indication becomes NexIndication, and Material ripples get fixed alpha values.
 */
package com.syvivio.app.ui.theme

import androidx.compose.foundation.LocalIndication
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RippleConfiguration
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color

/**
 * These public colours are also used directly by screens, such as the profile picker's background,
 * muted text and borders.
 */
val NexBg = Color(0xFF070A12)
val NexSurface = Color(0xFF0D1220)
val NexSurface2 = Color(0xFF151B2E)
val NexPurple = Color(0xFF7C3CFF)
val NexPurpleSoft = Color(0xFFB98BFF)
val NexText = Color(0xFFF7F7FB)
val NexMuted = Color(0xFF99A0B4)
val NexLine = Color(0xFF28314B)

/**
 * Any role not set here keeps the darkColorScheme default.
 */
private val colors = darkColorScheme(
    primary = NexPurple,
    onPrimary = Color.White,
    secondary = NexPurpleSoft,
    background = NexBg,
    onBackground = NexText,
    surface = NexSurface,
    onSurface = NexText,
    surfaceVariant = NexSurface2,
)

/** App theme. Installs [NexIndication] as the default indication and sets the Material ripple alphas. */
@Composable
fun SyviVioTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = colors) {
        // Replacing LocalIndication makes clickables that use the default indication draw
        // NexIndication. RippleAlpha takes dragged, focused, hovered and pressed alphas in that
        // order, so here they are 0.16, 0.32, 0.08 and 0.2.
        CompositionLocalProvider(
            LocalIndication provides NexIndication,
            LocalRippleConfiguration provides RippleConfiguration(
                rippleAlpha = RippleAlpha(0.16f, 0.32f, 0.08f, 0.2f),
            ),
            content = content,
        )
    }
}
