package com.syvivio.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.syvivio.app.ui.theme.NexMuted

/**
 * Draws the muted cancel label. It holds no state, so one object serves every use.
 */
internal object TvLinkCard3 : Function3<RowScope, Composer, Int, Unit> {

    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // The scope bits are excluded from the mask, so a new RowScope alone never redraws this
        // text. Only the force bit, or a non-skipping composer, does.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The begin and end trace calls must stay paired. Both check the same tracing flag.
        if (isTraceInProgress()) {
            traceEventStart(1021314846, changed, -1, "com.syvivio.app.ui.ComposableSingletons\$TvLinkKt.lambda-3.<anonymous> (TvLink.kt:170)")
        }
        // Static text and color; every other parameter keeps its default
        Text("Cancel", null, NexMuted, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066)
        if (isTraceInProgress()) {
            traceEventEnd()
            return
        }
    }
}
