package com.syvivio.app.ui.screens

/** Default content type for grid items: none. */
private object GridItemDefaultContentType : (Any?) -> Any? {
    /**
     * Returning null puts every grid item in one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
