package com.syvivio.app.ui.components

/** Default content type for every item of the row: none. */
private object MediaRowDefaultContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every input, so all items in the row share one content type.
     */
    override fun invoke(i: Any?): Nothing? = null
}
