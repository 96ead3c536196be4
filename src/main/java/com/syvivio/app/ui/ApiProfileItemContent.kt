/*
 * Builds the profile page content: a header with the compact logo, a round avatar, the display
 * name, email and optional plan, then a column of ProfileRow entries and a full-width logout
 * button. The caller creates ApiProfileItemContent with callbacks and two MutableState holders and
 * invokes it inside a lazy list item. Row clicks take one of three paths: they call a callback
 * directly, flip a locally remembered dialog flag, or write into a shared state (linkTv,
 * updateTrigger) that the caller observes. Changing server, and logging out on TV, go through an
 * AlertDialog, and the callback runs only on confirm.
 */
package com.syvivio.app.ui

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.app.core.ApiClient
import com.syvivio.app.core.AppUpdater
import com.syvivio.app.core.ProfileStore
import com.syvivio.app.core.ServerStore
import com.syvivio.app.ui.components.NexLogo
import com.syvivio.app.ui.components.tvFocus
import com.syvivio.app.ui.components.tvPageEntry
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexPurple
import com.syvivio.app.ui.theme.NexPurpleSoft

/**
 * The nullable callbacks decide which rows exist, and null hides that row entirely. linkTv and
 * updateTrigger belong to the caller, which is expected to react when they change. The tv flag
 * removes the phone-only rows and adds a logout confirmation step.
 */
internal class ApiProfileItemContent(
    private val onChangeServer: (() -> Unit)?,
    private val onSwitchProfile: (() -> Unit)?,
    private val context: Context,
    private val profile: ApiClient.Profile,
    private val onAccount: () -> Unit,
    private val tv: Boolean,
    private val onDownloads: () -> Unit,
    private val onLogout: () -> Unit,
    private val linkTv: MutableState<Boolean>,
    private val updateTrigger: MutableState<Int>,
) {
    /**
     * Incrementing instead of setting a Boolean gives every click a new value, so an observer
     * keyed on the value fires again on repeated clicks. At Int.MAX_VALUE it wraps to a negative
     * number, which is still a change.
     */
    private fun bumpUpdateTrigger() { updateTrigger.value++ }

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        NexLogo(compact = true)
        Spacer(Modifier.height(28.dp))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Surface(Modifier.size(86.dp), shape = CircleShape, color = NexPurple.copy(alpha = 0.25f), border = BorderStroke(2.dp, NexPurple)) {
                ProfileAvatarContent(profile)
            }
            Spacer(Modifier.width(18.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // A blank name falls back to the username, so a name of "  " with username "sam"
                // shows "sam".
                Text(profile.name.ifBlank { profile.username }, color = Color.White, fontSize = 25.sp, fontWeight = FontWeight.Bold)
                Text(profile.email, color = NexMuted)
                // The plan line is skipped when blank; otherwise it is uppercased, so "premium"
                // displays as "PREMIUM".
                if (profile.plan.isNotBlank()) {
                    Text(profile.plan.uppercase(), modifier = Modifier.padding(top = 6.dp), color = NexPurpleSoft, fontSize = 12.sp)
                }
            }
        }
        Spacer(Modifier.height(28.dp))

        // The flag is remembered so the dialog stays open across recompositions.
        var showServerDialog by remember { mutableStateOf(false) }
        // Clicking the row only opens the dialog; the actual server change waits for the confirm
        // button.
        onChangeServer?.let {
            Box(Modifier.tvPageEntry(), contentAlignment = Alignment.TopStart) {
                ProfileRow("Server", "${ServerStore.name} \u2022 ${ServerStore.host}", Icons.Default.Dns) { showServerDialog = true }
            }
        }
        if (showServerDialog) {
            AlertDialog(
                onDismissRequest = { showServerDialog = false },
                confirmButton = { TextButton(onClick = { showServerDialog = false; onChangeServer?.invoke() }) { Text("Switch server") } },
                dismissButton = { TextButton(onClick = { showServerDialog = false }) { Text("Cancel") } },
                title = { Text("Change server?") },
                text = { Text("You will be signed out and asked to choose another server. Your account is not affected.") },
                containerColor = Color(0xFF11182A),
            )
        }
        // The row passes the callback itself as the click action. The subtitle shows "you" both
        // when ProfileStore returns no profile and when the stored name is blank.
        onSwitchProfile?.let {
            ProfileRow(
                "Profiles",
                "Who's watching: ${ProfileStore.get(context)?.name?.ifBlank { "you" } ?: "you"} \u2022 switch or add",
                Icons.Default.Group,
                it,
            )
        }
        // The status replacement works on substrings and ignores case, so "Aktiv" becomes "active"
        // and "inaktiv" becomes "inactive".
        ProfileRow(
            "Account",
            "@${profile.username} \u2022 ${profile.status.replace("aktiv", "active", ignoreCase = true)}",
            Icons.Default.Person,
            onAccount,
        )
        // This row only sets linkTv to true and never resets it here, so closing the linking UI is
        // left to whoever observes the state.
        if (!tv) ProfileRow("Link a TV", "Scan the QR code or enter the code shown on your TV", Icons.Default.Tv) { linkTv.value = true }
        if (!tv) ProfileRow("Downloads", "Manage downloaded movies and storage", Icons.Default.Download, onDownloads)
        // The subtitle reads the installed version name at each composition; a click only bumps
        // the trigger, and the update check itself runs wherever updateTrigger is observed.
        ProfileRow("Check for updates", "Version ${AppUpdater.currentVersionName(context)}", Icons.Default.SystemUpdate) { bumpUpdateTrigger() }
        // This dialog can only open on TV, because the button below calls onLogout directly on
        // other devices.
        var showLogoutDialog by remember { mutableStateOf(false) }
        if (showLogoutDialog) {
            AlertDialog(
                onDismissRequest = { showLogoutDialog = false },
                confirmButton = { TextButton(onClick = { showLogoutDialog = false; onLogout() }) { Text("Log out", color = Color(0xFFFCA5A5)) } },
                dismissButton = { TextButton(onClick = { showLogoutDialog = false }) { Text("Cancel") } },
                title = { Text("Log out?") },
                text = { Text("Are you sure you want to log out?") },
                containerColor = Color(0xFF11182A),
            )
        }
        Spacer(Modifier.height(18.dp))
        OutlinedButton(
            // On TV the logout goes through a confirmation dialog first
            onClick = { if (tv) showLogoutDialog = true else onLogout() },
            modifier = Modifier.fillMaxWidth().tvFocus(shape = RoundedCornerShape(24.dp)),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFFF5A70)),
        ) {
            Icon(Icons.Default.Logout, null)
            Spacer(Modifier.width(10.dp))
            Text("Log out")
        }
    }
}
