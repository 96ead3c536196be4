/*
 * A content-type function that returns null for every item passed in.
 */
package com.syvivio.app.ui.screens

internal object SearchNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
