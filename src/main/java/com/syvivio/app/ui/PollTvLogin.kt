/*
 * Checks a TV code once, returning the API's string and optional login.
 */
package com.syvivio.app.ui

import com.syvivio.app.core.ApiClient

suspend fun pollTvLogin(code: ApiClient.TvCode): Pair<String, ApiClient.LoginResult?> = ApiClient.tvPoll(code)
