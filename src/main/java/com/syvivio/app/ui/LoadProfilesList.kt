/*
 * Fetches profiles from ApiClient using the token state's current value; the result may be null.
 */
package com.syvivio.app.ui

import androidx.compose.runtime.MutableState
import com.syvivio.app.core.ApiClient

internal suspend fun loadProfilesList(tokenDelegate: MutableState<String>): List<ApiClient.ProfileInfo>? =
    ApiClient.profiles(tokenDelegate.value)
