package com.syvivio.app.ui.screens

/** Default content type for the filter list: no type for any item. */
private object CatalogNoContentType : (Any?) -> Nothing? {
    /**
     * Null for every item puts all filter pills under one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
