/*
 * Suspend wrapper that fetches profiles for the token; it switches no dispatcher itself.
 */
package com.syvivio.app.ui.screens

import com.syvivio.app.core.ApiClient

internal suspend fun loadProfiles(token: String) = ApiClient.profiles(token)
