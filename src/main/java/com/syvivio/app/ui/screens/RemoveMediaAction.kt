package com.syvivio.app.ui.screens

import androidx.compose.runtime.MutableState
import com.syvivio.app.core.ApiClient

// Marks the given media as the one pending removal.
internal class RemoveMediaAction(
    private val media: ApiClient.Media,
    private val removingState: MutableState<ApiClient.Media?>,
) : () -> Unit {
    /**
     * Replaces any media already pending; readers of this state recompose after the write.
     */
    override fun invoke() {
        removingState.value = media
    }
}
