package com.syvivio.app.ui

import com.syvivio.app.core.ApiClient

/**
 * Removes the target device and returns the updated device list.
 */
internal suspend fun removeDevice(token: String, target: String): ApiClient.Devices =
    ApiClient.removeDevice(token, target)
