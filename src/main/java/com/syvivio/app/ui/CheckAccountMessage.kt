/*
 * Passes the state's current token to AccountGuard.check and returns its string.
 */
package com.syvivio.app.ui

import androidx.compose.runtime.MutableState
import com.syvivio.app.core.AccountGuard

internal suspend fun checkAccountMessage(tokenDelegate: MutableState<String>): String =
    AccountGuard.check(tokenDelegate.value)
