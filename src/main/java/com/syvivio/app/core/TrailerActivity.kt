/*
 * Plays a trailer fullscreen in landscape. onCreate reads the "url" extra, extracts a YouTube
 * video id and loads a small HTML page that embeds YouTube's player in a WebView. With no id it
 * shows a toast and finishes before any WebView is made, so onDestroy checks initialization first.
 */
package com.syvivio.app.core

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

/**
 * Fullscreen in-app trailer player that stays locked to landscape and renders
 * the trailer with YouTube's own player inside a WebView.
 */
class TrailerActivity : Activity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playerWindow()

        val url = intent.getStringExtra("url").orEmpty()
        val id = youtubeId(url)
        // An empty id means neither pattern matched; finish() plus return stops before webView is
        // assigned.
        if (id.isBlank()) {
            Toast.makeText(this, "Invalid trailer URL.", Toast.LENGTH_LONG).show(); finish(); return
        }

        webView = WebView(this).apply {
            setBackgroundColor(Color.BLACK)
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // Lets autoplay=1 in the embed URL start playback without a tap.
            settings.mediaPlaybackRequiresUserGesture = false
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            webViewClient = WebViewClient()
            webChromeClient = WebChromeClient()
        }
        setContentView(webView)

        val html = """
            <!doctype html><html><head><meta name="viewport" content="width=device-width,initial-scale=1">
            <style>html,body,iframe{margin:0;width:100%;height:100%;background:#000;overflow:hidden;border:0}</style></head>
            <body><iframe src="https://www.youtube.com/embed/$id?autoplay=1&playsinline=1&rel=0&modestbranding=1"
            allow="autoplay; encrypted-media; picture-in-picture" allowfullscreen></iframe></body></html>
        """.trimIndent()
        webView.loadDataWithBaseURL(
            (ServerStore.origin.ifBlank { "https://www.youtube.com" }) + "/",
            html, "text/html", "UTF-8", null
        )
    }

    /**
     * Tries a v= parameter first, e.g. "watch?v=abc&t=5" gives "abc"; if that is absent, takes the
     * segment after youtu.be/ or embed/, e.g. "youtu.be/xyz?si=1" gives "xyz"; otherwise returns
     * "".
     */
    private fun youtubeId(url: String): String {
        Regex("[?&]v=([^&#]+)").find(url)?.groupValues?.get(1)
            ?.let { if (it.isNotBlank()) return it }
        return Regex("(?:youtu\\.be/|embed/)([^?&#/]+)").find(url)?.groupValues?.get(1).orEmpty()
    }

    override fun onDestroy() {
        // webView is never assigned when onCreate returned early, and reading it then would throw.
        if (::webView.isInitialized) { webView.stopLoading(); webView.destroy() }
        super.onDestroy()
    }
}

/** Fullscreen, kept on and in landscape: the window of the trailer and video players. */
internal fun Activity.playerWindow() {
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    // Sensor landscape allows either landscape direction but never portrait.
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    @Suppress("DEPRECATION")
    window.decorView.systemUiVisibility =
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
}
