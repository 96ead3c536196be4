package com.syvivio.app.ui.screens

import android.content.Context

import com.syvivio.app.data.DemoRepository

/** Refreshes the demo repository when its data is stale; run from the home screen's observer. */
internal suspend fun refreshDemoIfStale(appContext: Context?, token: String) {
    // A null context throws NullPointerException here, before any refresh starts.
    DemoRepository.refreshIfStale(appContext!!, token)
}
