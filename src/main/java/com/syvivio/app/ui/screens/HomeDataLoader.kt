/*
 * Waits, fetches the home payload for the token on the IO dispatcher, passes it to DemoRepository,
 * and then copies the repository's continue-watching and recently-added lists into two Compose
 * states owned by the caller.
 */
package com.syvivio.app.ui.screens

import androidx.compose.runtime.MutableState
import com.syvivio.app.data.DemoRepository
import com.syvivio.app.model.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Hämtar hemdata efter en kort fördröjning och uppdaterar raderna endast vid lyckat svar.
internal class HomeDataLoader(
    private val token: String,
    private val continueItems: MutableState<List<MediaItem>>,
    private val recentItems: MutableState<List<MediaItem>>,
) {
    suspend fun load() {
        delay(1500)
        runCatching { withContext(Dispatchers.IO) { fetchHome(token) } }.onSuccess {
            DemoRepository.applyHome(it)
            // The lists are read only after applyHome has been given the result. Any thrown error
            // skips the whole block and leaves earlier values in place.
            continueItems.value = DemoRepository.continueWatching
            recentItems.value = DemoRepository.recentlyAdded
        }
    }
}
