/*
 * Reads the token's current value and returns ApiClient.profiles for it, possibly null.
 */
package com.syvivio.app.ui

import androidx.compose.runtime.MutableState
import com.syvivio.app.core.ApiClient

internal suspend fun loadProfilesJob(tokenDelegate: MutableState<String>): List<ApiClient.ProfileInfo>? =
    ApiClient.profiles(tokenDelegate.value)
