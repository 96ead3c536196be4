/*
 * Disposal result for a DisposableEffect that detaches the given lifecycle observer when the
 * effect leaves composition or restarts.
 */
package com.syvivio.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

internal class HomeOnDispose(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() = lifecycle.removeObserver(observer)
}
