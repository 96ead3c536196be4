/*
 * Shows the profile picker: it loads the account's profiles when none are passed in, lays them out
 * as tiles and hands the picked one to onPick. All screen state lives in remembered MutableState
 * holders that the layout reads and that the add dialog, the remove dialog and deleteProfile
 * write. A null profile list means loading; once a list arrives, a delayed effect moves focus to
 * the tile holding the shared FocusRequester. Manage mode swaps the header texts and hides the add
 * button, and a non-null confirmDelete opens the remove dialog. Deleting runs on the screen's
 * coroutine scope, and its result replaces the whole list.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syvivio.app.core.ApiClient
import com.syvivio.app.ui.components.NexLogo
import com.syvivio.app.ui.components.tvFocus
import com.syvivio.app.ui.theme.NexBg
import com.syvivio.app.ui.theme.NexLine
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexPurple
import com.syvivio.app.ui.theme.NexPurpleSoft

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Cycled across profile index for the avatar background tint. */
internal val avatarColors = listOf(
    Color(0xFF4B2A8F), Color(0xFF1F5E73), Color(0xFF8A4B1F),
    Color(0xFF2F6E3A), Color(0xFF7A2F5E),
)

/**
 * "Who's watching?" picker. Picking a profile hands it to [onPick]; a manage
 * mode allows adding (up to 5 profiles) and removing profiles.
 */
@Composable
fun WhoIsWatchingScreen(
    token: String,
    initialProfiles: List<ApiClient.ProfileInfo>?,
    focusIndex: Int,
    onPick: (ApiClient.ProfileInfo) -> Unit,
) {
    // Used by the remove dialog and handed to CreateProfileButton; coroutines launched from it are
    // cancelled when this screen leaves composition.
    val scope = rememberCoroutineScope()
    // Seeded once from initialProfiles; remember has no key, so a later change to that parameter
    // does not reset it. Null here means the list is still loading.
    val profiles = remember { mutableStateOf(initialProfiles) }
    val loadError = remember { mutableStateOf("") }
    val showAdd = remember { mutableStateOf(false) }
    val manageMode = remember { mutableStateOf(false) }
    // A non-null profile opens the remove dialog below; it is handed to every tile, and
    // deleteProfile or Cancel sets it back to null.
    val confirmDelete = remember { mutableStateOf<ApiClient.ProfileInfo?>(null) }

    // Load the profiles when none were passed in; fall back to a single "Me" profile.
    LaunchedEffect(Unit) {
        // Only loads when the caller passed no list. LaunchedEffect(Unit) runs this once each time
        // the screen enters composition.
        if (profiles.value == null) {
            // The request runs on the IO dispatcher. A null result is replaced by a one-item list
            // holding a profile with id 0 named "Me", so the screen never stays on the spinner.
            profiles.value = withContext(Dispatchers.IO) { loadProfiles(token) }
                ?: listOf(ApiClient.ProfileInfo(0, "Me", false, true))
        }
    }

    // Focus the first tile shortly after the profiles arrive.
    val requester = remember { FocusRequester() }
    // Keyed on the list itself, so every replacement after an add or remove cancels the previous
    // run and starts a new delay and focus request.
    LaunchedEffect(profiles.value) {
        if (profiles.value != null) {
            // The wait gives the new tiles a frame to compose and attach the requester before
            // focus is asked for.
            delay(250)
            // requestFocus throws when the requester is not attached to any tile yet. That failure
            // is swallowed here.
            runCatching { requester.requestFocus() }
        }
    }

    // Read once into a local so the null check below smart-casts it for the whole else branch.
    val list = profiles.value
    Box(
        modifier = Modifier.fillMaxSize().background(NexBg),
        contentAlignment = Alignment.TopCenter,
    ) {
        // The width cap keeps rows centred on wide screens, and the vertical scroll keeps the
        // buttons reachable when the tiles overflow a short screen.
        Column(
            modifier = Modifier
                .widthIn(max = 760.dp)
                .fillMaxHeight()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            NexLogo()
            Spacer(Modifier.height(40.dp))
            Text(
                if (manageMode.value) "Manage profiles" else "Who's watching?",
                color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.ExtraBold,
            )
            Text(
                if (manageMode.value) "Choose a profile to remove it."
                else "Each profile has its own list and Continue Watching.",
                color = NexMuted, fontSize = 13.sp, textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 6.dp, bottom = 30.dp),
            )
            if (list == null) {
                CircularProgressIndicator(color = NexPurple)
            } else {
                // getOrNull turns an out-of-range focusIndex into the id -1 instead of throwing.
                FlowRowCompat(list.size) { i ->
                    // The tile of the profile at focusIndex is marked as watching and takes the
                    // first focus.
                    WhoIsWatchingTile(i, list, list.getOrNull(focusIndex)?.id ?: -1, requester, onPick, manageMode, confirmDelete)
                }
                // A failed add or remove shows its message here; a later successful add clears it.
                if (loadError.value.isNotBlank()) {
                    Text(loadError.value, color = Color(0xFFFF6B6B), modifier = Modifier.padding(top = 14.dp))
                }

                Spacer(Modifier.height(30.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                    // The add button is hidden at five profiles and in manage mode. With 4
                    // profiles it shows; with 5 it does not.
                    if (list.size < 5 && !manageMode.value) {
                        OutlinedButton(
                            onClick = { showAdd.value = true },
                            modifier = Modifier.tvFocus(shape = RoundedCornerShape(24.dp)),
                            border = BorderStroke(1.dp, NexLine),
                        ) { Text("+  Add profile") }
                    }
                    // With one profile the toggle is hidden, and deleteProfile also leaves manage
                    // mode once one or fewer remain, so manage mode cannot stay on after its
                    // toggle has gone.
                    if (list.size > 1) {
                        OutlinedButton(
                            onClick = { manageMode.value = !manageMode.value },
                            modifier = Modifier.tvFocus(shape = RoundedCornerShape(24.dp)),
                            border = BorderStroke(1.dp, NexLine),
                        ) { Text(if (manageMode.value) "Done" else "Manage", color = NexPurpleSoft) }
                    }
                }
            }
        }
    }

    if (showAdd.value) {
        // These holders are remembered inside the if block, so they are dropped when the dialog
        // closes, and reopening it starts with an empty name and kids off.
        val name = remember { mutableStateOf("") }
        val kids = remember { mutableStateOf(false) }
        AlertDialog(
            onDismissRequest = { showAdd.value = false },
            title = { Text("Add profile", color = Color.White) },
            text = {
                Column(horizontalAlignment = Alignment.Start) {
                    OutlinedTextField(
                        value = name.value,
                        onValueChange = { name.value = it.take(30) },
                        label = { Text("Profile name") },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color.White, unfocusedTextColor = Color.White,
                            focusedBorderColor = NexPurpleSoft, unfocusedBorderColor = NexLine,
                        ),
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // The whole row is one focusable click target, so a remote can flip the kids
                    // setting without reaching the small Switch.
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(top = 14.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .tvFocus(shape = RoundedCornerShape(10.dp))
                            .clickable { kids.value = !kids.value }
                            .padding(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        // The weight gives the texts all free width and pushes the Switch to the
                        // end of the row.
                        Column(Modifier.weight(1f)) {
                            Text("Kids profile", color = Color.White, fontWeight = FontWeight.SemiBold)
                            Text(
                                "Only shows libraries marked \"For kids\" and family titles.",
                                color = NexMuted, fontSize = 12.sp,
                            )
                        }
                        // Writes the same state as the row click, so both controls stay in step.
                        Switch(checked = kids.value, onCheckedChange = { kids.value = it })
                    }
                }
            },
            confirmButton = {
                // Adds the profile and takes the account's new list from the answer; the dialog
                // closes after the request finishes, whether it succeeded or failed.
                CreateProfileButton(scope, token, name, kids, profiles, loadError, showAdd)
            },
            dismissButton = {
                TextButton(onClick = { showAdd.value = false }, modifier = Modifier.tvFocus()) { Text("Cancel") }
            },
            containerColor = Color(0xFF11182A),
        )
    }

    // The dialog exists only while a target is set. The captured target keeps the title and the
    // request on the same profile.
    confirmDelete.value?.let { target ->
        AlertDialog(
            onDismissRequest = { confirmDelete.value = null },
            title = { Text("Remove ${target.name}?", color = Color.White) },
            text = { Text("This deletes the profile and its Continue Watching.", color = NexMuted) },
            confirmButton = {
                TextButton(
                    // The dialog stays open until the delete request has finished; manage mode
                    // ends once only one profile is left.
                    onClick = { scope.launch { deleteProfile(token, target, profiles, manageMode, loadError, confirmDelete) } },
                    modifier = Modifier.tvFocus(),
                ) { Text("Remove", color = Color(0xFFFCA5A5)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete.value = null }, modifier = Modifier.tvFocus()) {
                    Text("Cancel")
                }
            },
            containerColor = Color(0xFF11182A),
        )
    }
}

/** Lays out [count] items in rows of 5 on screens at least 700dp wide, 3 otherwise. */
@Composable
private fun FlowRowCompat(count: Int, content: @Composable (Int) -> Unit) {
    // For example, a 960dp screen gives 5 per row, so five profiles fill one row. A 600dp screen
    // gives 3 per row, so five profiles split into rows of 3 and 2.
    val perRow = if (LocalConfiguration.current.screenWidthDp >= 700) 5 else 3
    Column(
        verticalArrangement = Arrangement.spacedBy(22.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        (0 until count).chunked(perRow).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(20.dp), verticalAlignment = Alignment.Top) {
                // Each item gets its index in the full list, not its position within the row.
                row.forEach { content(it) }
            }
        }
    }
}

/**
 * Draws one profile as a square avatar with the name's first letter, the name and a status line.
 * indication is null, so the theme's default indication is not drawn, and focus shows only through
 * the border computed below.
 */
@Composable
internal fun ProfileTile(
    info: ApiClient.ProfileInfo,
    colorSeed: Color,
    selected: Boolean,
    removable: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // Tracks focus so the tile's border highlights when focused.
    val interactionSource = remember { MutableInteractionSource() }
    // Flips true and false as the clickable below gains and loses focus through the shared
    // interaction source.
    val focused by interactionSource.collectIsFocusedAsState()
    Column(
        modifier = modifier.width(104.dp).clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = { onClick() },
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(96.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(colorSeed)
                .border(if (focused) 3.dp else if (selected) 2.dp else 0.dp, if (focused) Color.White else NexPurpleSoft, RoundedCornerShape(20.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // An empty name, or one starting with a blank character, shows "?" instead of a
            // letter.
            Text(
                info.name.take(1).uppercase().ifBlank { "?" },
                color = Color.White, fontSize = 40.sp, fontWeight = FontWeight.ExtraBold,
            )
            // The × badge only marks the tile; a click anywhere on it still goes to onClick.
            if (removable) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(6.dp)
                        .size(26.dp)
                        .clip(RoundedCornerShape(13.dp))
                        .background(Color(0xCC000000)),
                    contentAlignment = Alignment.Center,
                ) { Text("×", color = Color.White, fontSize = 18.sp) }
            }
        }
        Spacer(Modifier.height(8.dp))
        Text(
            info.name, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
            maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
        // The kids label takes priority over "WATCHING". The single-space fallback keeps the line
        // one text height tall, so tiles in a row line up.
        Text(
            if (info.kids) "KIDS" else if (selected) "WATCHING" else " ",
            color = if (info.kids) Color(0xFFF2B25C) else NexPurpleSoft,
            fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp,
        )
    }
}

/** Removes [p] on the IO dispatcher and updates the screen state with the outcome. */
private suspend fun deleteProfile(
    token: String,
    p: ApiClient.ProfileInfo,
    list: MutableState<List<ApiClient.ProfileInfo>?>,
    managing: MutableState<Boolean>,
    error: MutableState<String>,
    toDelete: MutableState<ApiClient.ProfileInfo?>,
) {
    // The result of the two-argument deleteProfile is taken as the account's remaining profiles.
    // Any failure leaves the current list unchanged.
    runCatching {
        withContext(Dispatchers.IO) { deleteProfile(token, p) }
    }.onSuccess { remaining ->
        list.value = remaining
        // For example, deleting one of two profiles leaves one, so manage mode ends.
        if (remaining.size <= 1) managing.value = false
    }.onFailure { error.value = it.message ?: "Could not remove the profile." }
    // Runs after success and failure alike, so the remove dialog always closes once the request
    // has finished.
    toDelete.value = null
}
