package com.syvivio.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.syvivio.app.ui.theme.NexPurpleSoft

/**
 * Same shape as the other label objects. Only the text and its theme color differ.
 */
internal object TvLinkCard2 : Function3<RowScope, Composer, Int, Unit> {

    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // The skip rule is the same as in the other Row labels. Changed 16 can skip; 17 forces a
        // redraw, and scope changes never do.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The key and label mark this call in traces only. They do not affect layout.
        if (isTraceInProgress()) {
            traceEventStart(-330070372, changed, -1, "com.syvivio.app.ui.ComposableSingletons\$TvLinkKt.lambda-2.<anonymous> (TvLink.kt:167)")
        }
        // Static text and color; every other parameter keeps its default
        Text("Done", null, NexPurpleSoft, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066)
        if (isTraceInProgress()) {
            traceEventEnd()
            return
        }
    }
}
