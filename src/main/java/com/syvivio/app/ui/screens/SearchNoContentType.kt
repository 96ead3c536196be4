package com.syvivio.app.ui.screens

internal object SearchNoContentType : kotlin.jvm.functions.Function1<Any?, Nothing?> {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?) = null
}
