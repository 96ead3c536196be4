package com.syvivio.app.ui.screens

/** Default content type for the filter list: no type for any item. */
private object CatalogNoKey : Function1<Any?, Nothing?> {
    /**
     * Null for every item puts all filter pills under one content type.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
