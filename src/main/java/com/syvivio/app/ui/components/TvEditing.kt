package com.syvivio.app.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Tracks which text field (by key) is currently being edited on TV. On TV only the
 * active field is writable; without TV no field is read-only.
 */
class TvEditing(val tv: Boolean) {
    /**
     * Because this is Compose state, readers of readOnly recompose whenever the active field
     * changes.
     */
    var active by mutableStateOf("")

    /** Whether [key]'s field should be read-only right now (TV idle, not the active field). */
    fun readOnly(key: String): Boolean = tv && active != key
}
