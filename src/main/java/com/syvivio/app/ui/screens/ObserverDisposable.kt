/*
 * Effect cleanup that removes the held observer from the held lifecycle when disposed.
 */
package com.syvivio.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

internal class ObserverDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    /**
     * Called by Compose when the effect leaves composition or restarts.
     */
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
