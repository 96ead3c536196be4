package com.syvivio.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color

/**
 * A stateless object, so one instance serves every Row slot that shows this label.
 */
internal object TvLinkCard1 : Function3<RowScope, Composer, Int, Unit> {

    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // The mask 17 tests the low force bit and the bit that marks the call as unchanged. Scope
        // bits are left out, since the body never reads scope. Example: changed 16 gives 16 and
        // skips if the composer allows it; changed 17 gives 17 and always draws.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Tracing is checked separately at start and end, so a trace begun here is closed at the
        // end of the same call.
        if (isTraceInProgress()) {
            traceEventStart(-399690743, changed, -1, "com.syvivio.app.ui.ComposableSingletons\$TvLinkKt.lambda-1.<anonymous> (TvLink.kt:87)")
        }
        // Static text and color; every other parameter keeps its default
        Text("Sign in with email instead", null, Color.White, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066)
        if (isTraceInProgress()) {
            traceEventEnd()
            return
        }
    }
}
