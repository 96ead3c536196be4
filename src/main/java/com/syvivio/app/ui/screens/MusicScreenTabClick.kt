/*
 * Tab click that switches to tabName and clears artist, so the loader sees no artist selected.
 */
package com.syvivio.app.ui.screens

import androidx.compose.runtime.MutableState

internal class MusicScreenTabClick(
    private val tabName: String,
    private val tab: MutableState<String>,
    private val artist: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        tab.value = tabName
        artist.value = ""
    }
}
