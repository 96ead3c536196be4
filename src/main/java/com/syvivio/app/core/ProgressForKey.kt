/*
 * Reads saved playback progress for key through OfflineStore, using this activity as context.
 */
package com.syvivio.app.core

internal suspend fun PlayerActivity.progressForKey(key: String): PlaybackProgress? =
    OfflineStore.progressFor(this, key)
