/*
 * Function object that returns null for any argument it receives.
 */
package com.syvivio.app.ui.screens

private object TabNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
