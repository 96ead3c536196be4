/*
 * Fetches the device list for a token through the API client.
 */
package com.syvivio.app.ui

import com.syvivio.app.core.ApiClient

internal suspend fun loadDevices(token: String): ApiClient.Devices =
    ApiClient.devices(token)
