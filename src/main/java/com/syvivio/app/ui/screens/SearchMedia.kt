package com.syvivio.app.ui.screens

import com.syvivio.app.core.ApiClient
import com.syvivio.app.data.DemoRepository
import com.syvivio.app.model.MediaItem

// Runs the API search and maps each result to a MediaItem.
suspend fun searchMedia(
    term: String,
    token: String,
): List<MediaItem> = ApiClient.search(term, token).map { DemoRepository.mapApi(it) }
