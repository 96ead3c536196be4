/*
 * Sets up the process at start: initialises ServerStore and then AccountGuard, registers callbacks
 * that lock orientation on small non-TV screens, and serves as Coil's image loader factory so
 * image requests go through Net.client.
 */
package com.syvivio.app.core

import android.app.Activity
import android.app.Application
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import coil.ImageLoader
import coil.ImageLoaderFactory

class SyviVioApplication : Application(), ImageLoaderFactory {
    override fun onCreate() {
        super.onCreate()
        ServerStore.init(this)
        AccountGuard.init(this)
        // Every Activity except PlayerActivity and TrailerActivity is portrait-locked on
        // non-TV devices narrower than 600dp. Applied at creation, before the first frame.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, b: Bundle?) {
                if (a is PlayerActivity || a is TrailerActivity) return
                val cfg = a.resources.configuration
                // The mask keeps only the device-type bits, since uiMode also carries night-mode
                // flags.
                val isTv = (cfg.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
                    Configuration.UI_MODE_TYPE_TELEVISION
                // Example: a phone with smallest width 411dp is locked to portrait; a 720dp tablet
                // or any TV is not.
                if (!isTv && cfg.smallestScreenWidthDp < 600) {
                    a.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
            // The remaining callbacks are required by the interface and do nothing.
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
    }

    /**
     * The client is passed as a lambda, so Net.client is built only when Coil first needs it.
     */
    override fun newImageLoader(): ImageLoader = ImageLoader.Builder(this)
        .okHttpClient { Net.client } // shared fastest-first-DNS stack (see Net)
        .crossfade(true)
        .build()
}
