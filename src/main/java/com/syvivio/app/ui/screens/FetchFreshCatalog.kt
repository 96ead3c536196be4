package com.syvivio.app.ui.screens

import com.syvivio.app.core.ApiClient

/** Fetches the given catalog page for the catalog screen's loadMore. */
internal suspend fun fetchFreshCatalog(apiType: String, token: String, next: Int): List<ApiClient.Media> =
    ApiClient.catalog(apiType, token, next)
