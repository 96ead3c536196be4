/*
 * Draws a looping spinner: a faint full ring under a purple arc that turns once every 1100 ms
 * while its length swings with time, redrawn each animation frame while shown.
 */
package com.syvivio.app.core

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.view.View
import kotlin.math.sin

internal class LoaderView(activity: PlayerActivity) : View(activity) {
    val track = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = activity.dp(5); color = Color.argb(60, 255, 255, 255)
    }
    val arc = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = activity.dp(5); strokeCap = Paint.Cap.ROUND; color = Color.rgb(124, 60, 255)
    }
    val box = RectF()

    override fun onDraw(c: Canvas) {
        val pad = arc.strokeWidth / 2
        // Insets by half the stroke width so the stroke is not clipped at the view edges.
        box.set(pad, pad, (width - pad).toFloat(), (height - pad).toFloat())
        val t = SystemClock.uptimeMillis()
        val cycle = 1100L
        val spin = ((t % cycle) * 360f / cycle)
        c.drawOval(box, track)
        // Rotating arc whose sweep oscillates over time.
        val sweep = sin(t / 380.0).toFloat() * 70f + 90f
        c.drawArc(box, spin, sweep, false, arc)
        // Stops scheduling frames once hidden; onVisibilityAggregated invalidates again when it
        // becomes visible.
        if (isShown) postInvalidateOnAnimation()
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (isVisible) invalidate()
    }
}
