/*
 * Passes the profile's email to ApiClient.forgotPassword and returns its string result.
 */
package com.syvivio.app.ui

import com.syvivio.app.core.ApiClient

suspend fun forgotPasswordRequest(profile: ApiClient.Profile): String {
    return ApiClient.forgotPassword(profile.email)
}
