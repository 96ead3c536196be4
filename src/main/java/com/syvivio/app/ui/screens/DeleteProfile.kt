/*
 * Suspend wrapper that deletes the given profile by its id using the session token.
 */
package com.syvivio.app.ui.screens

import com.syvivio.app.core.ApiClient

internal suspend fun deleteProfile(token: String, p: ApiClient.ProfileInfo) =
    ApiClient.deleteProfile(token, p.id)
