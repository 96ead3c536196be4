package com.syvivio.app.ui.screens

import com.syvivio.app.core.ApiClient

/** Fetches the home data for the home screen's observer. */
internal suspend fun fetchHome(token: String): ApiClient.Home = ApiClient.home(token)
