/*
 * Checks for an app update through AppUpdater, either on first composition when auto is set or
 * each time trigger changes, and keeps the result in remembered Compose state. If an update
 * exists, a dialog offers to download it, shows live progress, then hands the file to
 * AppUpdater.install. Otherwise, in manual mode, a message dialog reports that the app is current
 * or shows the error. The fields update, info, progress and downloaded decide which dialog is
 * visible, and onFinished runs once nothing is left to show.
 */
package com.syvivio.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.syvivio.app.core.AppUpdater
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexPurple
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Comprueba actualizaciones (auto al abrir, o manual con [trigger]) y muestra el aviso con
 * la opción de actualizar → descarga progresiva → instalación.
 */
@Composable
fun UpdateChecker(auto: Boolean, trigger: Int = 0, onFinished: () -> Unit = {}) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    var update by remember { mutableStateOf<AppUpdater.Update?>(null) }
    var info by remember { mutableStateOf("") }       // messages (up to date / install permission / error)
    var progress by remember { mutableStateOf(-1) }   // -1 = idle, 0..100 = downloading
    // Keeps the finished download so a later press of Update installs it again without
    // re-downloading, for example after the user grants install permission.
    var downloaded by remember { mutableStateOf<File?>(null) }

    // Closes the popup, resets the state and notifies the caller.
    fun close() { update = null; info = ""; progress = -1; onFinished() }

    // Keyed on trigger, so each new value reruns the check; with auto true it also runs on entry
    // while trigger is still 0.
    LaunchedEffect(trigger) {
        if (!auto && trigger == 0) return@LaunchedEffect   // manual check not requested yet
        try {
            // The check runs on Dispatchers.IO, and the result is assigned back to state on the
            // effect's own context.
            val up = withContext(Dispatchers.IO) { AppUpdater.check(ctx) }
            if (up != null) update = up
            else if (!auto) info = "You have the latest version (${AppUpdater.currentVersionName(ctx)})."
        } catch (e: Exception) {
            // In auto mode a failed check shows nothing, and the caller just receives onFinished
            // below.
            if (!auto) info = e.message ?: "Could not check for updates."
        }
        // Nothing left to show → notify the caller now; otherwise it happens when the popup closes.
        if (update == null && info.isBlank()) onFinished()
    }

    // Put the D-pad focus on the primary action when the update popup opens.
    val focusReq = remember { FocusRequester() }
    // Keyed on all three values, so focus is requested again after a message is cleared or a
    // failed download resets progress.
    LaunchedEffect(update, progress, info) {
        if (update != null && progress < 0 && info.isBlank()) {
            // The pause lets the dialog compose first; runCatching covers a requester that is not
            // yet attached to a node.
            delay(150)
            runCatching { focusReq.requestFocus() }
        }
    }

    // A local copy lets the non-null update be used inside the dialog's lambdas.
    val u = update
    if (u != null) {
        AlertDialog(
            onDismissRequest = { if (progress < 0) close() },
            confirmButton = {
                if (progress < 0) {
                    // The button exists only while progress is below 0, so a second download
                    // cannot start while one is running.
                    TextButton(
                        onClick = {
                            val f = downloaded
                            if (f != null) {
                                // Already downloaded: install it directly.
                                try { if (AppUpdater.install(ctx, f)) close() }
                                catch (e: Exception) { info = e.message ?: "Installation failed." }
                                // Leaves the click handler so an already downloaded file is never
                                // fetched again.
                                return@TextButton
                            }
                            progress = 0
                            scope.launch {
                                try {
                                    val file = withContext(Dispatchers.IO) {
                                        // Each percentage the download reports is written to
                                        // progress, which redraws the bar.
                                        AppUpdater.download(ctx, u) { p -> progress = p }
                                    }
                                    downloaded = file
                                    // Back to idle before installing, so the Update and Later
                                    // buttons return if the install does not start.
                                    progress = -1
                                    if (AppUpdater.install(ctx, file)) {
                                        close()
                                    } else {
                                        // Install not started: the user has to allow installs from this app first.
                                        info = "Allow installs from SYVIVIO in the screen that opened, then press \"Update\" again."
                                    }
                                } catch (e: Exception) {
                                    // The update stays set, so the error appears in the stacked
                                    // message dialog and the user can press Update again.
                                    progress = -1; info = e.message ?: "Download failed."
                                }
                            }
                        },
                        modifier = Modifier.focusRequester(focusReq),
                    ) { Text("Update") }
                }
            },
            dismissButton = { if (progress < 0) TextButton(onClick = { close() }) { Text("Later") } },
            title = { Text("New version: ${u.versionName}", color = Color.White) },
            text = {
                Column {
                    Text(u.notes.ifBlank { "A new version of SYVIVIO is available." }, color = NexMuted)
                    if (progress >= 0) {
                        Spacer(Modifier.height(14.dp))
                        // Maps 0..100 to 0..1, so 45 draws the bar at 0.45.
                        LinearProgressIndicator(
                            progress = { progress / 100f },
                            modifier = Modifier.fillMaxWidth(),
                            color = NexPurple,
                        )
                        Text("Downloading... $progress%", color = NexMuted)
                    }
                }
            },
            containerColor = Color(0xFF11182A),
        )
    }

    // Without an update, this message is the last thing shown, so closing it calls close() and
    // onFinished.
    if (info.isNotBlank() && update == null) {
        AlertDialog(
            onDismissRequest = { close() },
            confirmButton = { TextButton(onClick = { close() }) { Text("OK") } },
            title = { Text("SYVIVIO") },
            text = { Text(info, color = NexMuted) },
            containerColor = Color(0xFF11182A),
        )
    } else if (info.isNotBlank()) {
        // Shown over the update dialog; dismissing it clears only info, which leaves the update
        // dialog open.
        AlertDialog(
            onDismissRequest = { info = "" },
            confirmButton = { TextButton(onClick = { info = "" }) { Text("OK") } },
            title = { Text("SYVIVIO") },
            text = { Text(info, color = NexMuted) },
            containerColor = Color(0xFF11182A),
        )
    }
}
