/*
 * A lambda that ignores its argument and always returns null.
 */
package com.syvivio.app.ui.screens

internal val apiSearchDefaultNull: (Any?) -> Nothing? = { null }
