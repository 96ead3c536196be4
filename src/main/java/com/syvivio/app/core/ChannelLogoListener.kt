package com.syvivio.app.core

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

/** Hides a channel's letter placeholder once its logo has loaded. Compares
 *  against the view's tag to drop stale loads after view recycling. */
class ChannelLogoListener(
    private val logoView: ImageView,
    private val channel: ApiClient.LiveChannel,
    private val letterView: TextView,
) : ImageRequest.Listener {
    override fun onStart(request: ImageRequest) {}
    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        // The view may have been rebound to another channel since this load began. Hide the letter
        // only if the tag still holds this channel's logo.
        if (logoView.tag == channel.logo) letterView.visibility = View.GONE
    }
    override fun onError(request: ImageRequest, result: ErrorResult) {}
    override fun onCancel(request: ImageRequest) {}
}
