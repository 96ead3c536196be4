/*
 * Requests a TV sign-in code, sending the fields DeviceInfo builds from the context.
 */
package com.syvivio.app.ui

import android.content.Context
import com.syvivio.app.core.ApiClient
import com.syvivio.app.core.DeviceInfo

suspend fun fetchTvCode(context: Context): ApiClient.TvCode =
    ApiClient.tvCode(DeviceInfo.fields(context))
