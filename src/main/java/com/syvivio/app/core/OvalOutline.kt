package com.syvivio.app.core

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Oval (circular) outline for cast photo ImageViews. */
class OvalOutline internal constructor() : ViewOutlineProvider() {
    override fun getOutline(v: View, o: Outline) {
        // This is a circle only when the view is square, otherwise an ellipse.
        o.setOval(0, 0, v.width, v.height)
    }
}
