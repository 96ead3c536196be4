/*
 * Sends the given token and the code's current value to tvLink.
 */
package com.syvivio.app.ui

import androidx.compose.runtime.MutableState
import com.syvivio.app.core.ApiClient

suspend fun tvLinkName(token: String, code: MutableState<String>): String = ApiClient.tvLink(token, code.value)
