/*
 * Passes position, duration and sync unchanged to OfflineStore with this activity.
 */
package com.syvivio.app.core

internal suspend fun PlayerActivity.saveProgressToStore(key: String, position: Long, duration: Long, sync: Boolean) =
    OfflineStore.saveProgress(this, key, position, duration, sync)
