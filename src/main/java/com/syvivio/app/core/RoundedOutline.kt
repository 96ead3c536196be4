/*
 * Gives a view an outline covering its full bounds, with corners rounded by the radius that
 * activity.dp(8) returns.
 */
package com.syvivio.app.core

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Rounded-corner outline for the ImageView (8dp corners). */
class RoundedOutline internal constructor(private val activity: DetailsActivity) :
    ViewOutlineProvider() {
    override fun getOutline(v: View, o: Outline) {
        // Reads the view's current width and height on each call, so the outline matches the size
        // at that moment.
        o.setRoundRect(0, 0, v.width, v.height, activity.dp(8).toFloat())
    }
}
