package com.syvivio.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.syvivio.app.ui.theme.NexPurpleSoft

/**
 * Takes no receiver scope, unlike the label objects, so it fits any plain composable slot, such as
 * an icon slot.
 */
internal object TvLinkCard4 : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // With no parameters, only the low two bits matter. Example: changed 2 gives 2 and skips
        // when allowed; changed 3 forces the icon to redraw.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The begin and end trace calls must stay paired. Both check the same tracing flag.
        if (isTraceInProgress()) {
            traceEventStart(-302308857, changed, -1, "com.syvivio.app.ui.ComposableSingletons\$TvLinkKt.lambda-4.<anonymous> (TvLink.kt:139)")
        }
        // No content description; the modifier keeps its default
        Icon(Icons.Default.Tv, null, null, NexPurpleSoft, composer, 3120, 4)
        if (isTraceInProgress()) {
            traceEventEnd()
            return
        }
    }
}
