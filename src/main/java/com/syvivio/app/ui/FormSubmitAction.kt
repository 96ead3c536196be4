/*
 * Validates and submits the email sign-in, registration or password-reset form, running each
 * network call on the IO dispatcher and reporting through shared Compose states. The required
 * fields depend on the mode, and a busy flag blocks overlapping submits. On success, the login
 * result goes to the caller, or a reset switches the form back to sign-in with an info message.
 */
package com.syvivio.app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.syvivio.app.core.ApiClient
import com.syvivio.app.core.DeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Submits the email form in its current [mode] ("signin", "register" or "forgot"). Empty fields are
 * refused before anything is sent; on failure the server's message is shown in [error].
 */
internal class FormSubmitAction(
    private val context: Context,
    private val scope: CoroutineScope,
    private val mode: MutableState<String>,
    private val name: MutableState<String>,
    private val identity: MutableState<String>,
    private val password: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val error: MutableState<String>,
    private val info: MutableState<String>,
    private val onSignedIn: (ApiClient.LoginResult) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Any mode other than forgot or register is treated as sign-in, so an unknown mode still
        // needs identity and password.
        val needed = when (mode.value) {
            "forgot" -> listOf(identity)
            "register" -> listOf(name, identity, password)
            else -> listOf(identity, password)
        }
        if (needed.any { it.value.isBlank() }) { error.value = "Please fill in all fields."; return }
        // Checked after validation, so a blank field still shows its error even while a request is
        // running.
        if (busy.value) return
        busy.value = true; error.value = ""; info.value = ""
        scope.launch {
            try {
                val who = identity.value.trim()
                when (mode.value) {
                    "forgot" -> {
                        info.value = withContext(Dispatchers.IO) { ApiClient.forgotPassword(who) }
                        mode.value = "signin"
                    }
                    "register" -> onSignedIn(withContext(Dispatchers.IO) {
                        ApiClient.register(name.value.trim(), who, password.value, DeviceInfo.fields(context))
                    })
                    else -> onSignedIn(withContext(Dispatchers.IO) { ApiClient.login(who, password.value, DeviceInfo.fields(context)) })
                }
            } catch (e: Exception) {
                error.value = e.message ?: "Could not sign in."
            } finally {
                // Runs after success, failure or cancellation of the request, re-enabling
                // submission.
                busy.value = false
            }
        }
    }
}
