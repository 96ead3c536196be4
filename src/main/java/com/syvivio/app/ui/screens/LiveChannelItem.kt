/*
 * Grid cell that shows channels[index] as a LiveCard; tapping opens it, passing the whole channel
 * list along.
 */
package com.syvivio.app.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.syvivio.app.core.ApiClient

internal class LiveChannelItem(
    private val channels: List<ApiClient.LiveChannel>,
    private val context: Context
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // An index outside channels throws IndexOutOfBoundsException.
        val channel = channels[index]
        LiveCard(channel) { openChannel(context, channels, channel) }
    }
}
