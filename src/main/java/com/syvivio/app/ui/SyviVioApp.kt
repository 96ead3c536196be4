/*
 * Runs the whole app from first launch: one effect, keyed on whether a server is set, the current
 * setup step and a retry counter, moves the step forward through the automatic stages, and the
 * screens only change that state in their callbacks. A saved token goes from SPLASH straight to
 * ACTIVATE, where the device id may be renewed, the account is checked and a saved profile is
 * restored or the picker is shown. READY loads the catalog and then shows AppShell. Sign-out
 * clears local state at once and tells the server in the background. AppShell hosts the routes
 * under a bottom bar on phones or a side rail on TV, and it shares the TV focus targets with the
 * pages through composition locals.
 */
package com.syvivio.app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.syvivio.app.BuildConfig
import com.syvivio.app.core.ApiClient
import com.syvivio.app.core.DetailsActivity
import com.syvivio.app.core.DeviceInfo
import com.syvivio.app.core.PlayerActivity
import com.syvivio.app.core.ProfileStore
import com.syvivio.app.core.ServerStore
import com.syvivio.app.core.SessionStore
import com.syvivio.app.data.DemoRepository
import com.syvivio.app.model.MediaItem
import com.syvivio.app.music.MusicPlayer
import com.syvivio.app.ui.components.LocalTvMenu
import com.syvivio.app.ui.components.LocalTvPageEntry
import com.syvivio.app.ui.components.NexLogo
import com.syvivio.app.ui.components.rememberIsTv
import com.syvivio.app.ui.components.tvFocus
import com.syvivio.app.ui.screens.MiniPlayer
import com.syvivio.app.ui.screens.WhoIsWatchingScreen
import com.syvivio.app.ui.theme.NexBg
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexPurple
import com.syvivio.app.ui.theme.NexPurpleSoft
import com.syvivio.app.ui.theme.NexSurface
import com.syvivio.app.ui.theme.SyviVioTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app's root: the setup steps in [SetupStep] order (connect a server, sign in, check the
 * account, pick who's watching, load the catalog), then the app itself.
 */
@Composable
fun SyviVioApp() = SyviVioTheme {
    val ctx = LocalContext.current
    val isTv = rememberIsTv()
    val scope = rememberCoroutineScope()
    val session = remember { SessionStore(ctx) }
    // While this is false, ConnectServerScreen is shown and the setup effect does nothing.
    var serverSet by remember { mutableStateOf(ServerStore.isConfigured) }
    var step by remember { mutableStateOf(SetupStep.SPLASH) }
    // The MutableState itself is handed to the helpers that check the account and load profiles,
    // while the token variable below is delegated to the same state, so both always read one
    // value.
    val tokenDelegate = remember { mutableStateOf(session.token) }
    var token by tokenDelegate
    var notice by remember { mutableStateOf("") }         // why the user is back at sign-in
    var emailForm by remember { mutableStateOf(false) }   // TV: the email form instead of the code
    // Null until a profile list has been fetched; WhoIsWatchingScreen receives it as it is.
    var profiles by remember { mutableStateOf<List<ApiClient.ProfileInfo>?>(null) }
    var loadError by remember { mutableStateOf("") }
    // "Try again" increments this; because it is an effect key, the READY branch runs again even
    // though the step has not changed.
    var loadRound by remember { mutableIntStateOf(0) }
    // Kept as a state object rather than delegated so ChangeServerButton and
    // AskServerDismissButton can close the dialog themselves.
    val askServer = remember { mutableStateOf(false) }

    // A fresh sign-in goes to ACTIVATE, not to the picker, so the device-id renewal and the
    // account check also run for new sessions; deviceSession records whether the TV code flow was
    // used.
    fun signedIn(result: ApiClient.LoginResult, tvCode: Boolean) {
        session.token = result.token
        session.name = result.user.name
        session.deviceSession = tvCode
        token = result.token; notice = ""; step = SetupStep.ACTIVATE
    }
    // emailForm is reset so a TV comes back to the code screen, with the message shown as the
    // notice.
    fun toSignIn(message: String) {
        session.clear()
        token = ""; notice = message; emailForm = false; step = SetupStep.WELCOME
    }
    // Signs out here and on the server; [then] runs once the server has been told.
    fun signOut(then: () -> Unit) {
        // The token is captured before toSignIn blanks it, so the logout request still carries the
        // old session.
        val old = token
        // The coroutine is only launched here; the local cleanup below runs synchronously first,
        // so sign-in appears before the server answers. A failed logout is swallowed and then
        // still runs.
        scope.launch {
            withContext(Dispatchers.IO) { runCatching { ApiClient.logout(old) } }
            then()
        }
        ProfileStore.clear(ctx)
        ApiClient.profileId = 0
        MusicPlayer.stop()
        toSignIn("")
    }
    val logOut: () -> Unit = { signOut {} }
    // A session belongs to its server, so changing the server signs out first.
    val changeServer: () -> Unit = { signOut { ServerStore.forget(); serverSet = false } }
    // Fetches the profile list first and only then shows the picker, so the screen opens with the
    // list already in place.
    val switchProfile: () -> Unit = {
        scope.launch {
            profiles = withContext(Dispatchers.IO) { loadProfilesList(tokenDelegate) }
            step = SetupStep.PROFILE
        }
    }

    // Assigning step inside the effect relaunches it with the new key, which chains the automatic
    // stages; WELCOME, PROFILE and APP match nothing here and wait for the user.
    LaunchedEffect(serverSet, step, loadRound) {
        if (!serverSet) return@LaunchedEffect
        when (step) {
            // A saved session skips sign-in.
            SetupStep.SPLASH -> step = if (token.isBlank()) SetupStep.WELCOME else SetupStep.ACTIVATE
            SetupStep.ACTIVATE -> {
                // A rotated device id renews the session under the new id.
                if (DeviceInfo.takeIdChanged(ctx)) {
                    // Only a successful upgrade replaces the token, in both the store and the
                    // state; on failure the old token is kept.
                    runCatching { withContext(Dispatchers.IO) { ApiClient.upgradeSession(token, DeviceInfo.fields(ctx)) } }
                        .onSuccess { session.token = it; token = it }
                }
                // A non-empty message means the session cannot continue, so the user lands on
                // sign-in with that message as the notice.
                val message = withContext(Dispatchers.IO) { checkAccountMessage(tokenDelegate) }
                if (message.isNotEmpty()) return@LaunchedEffect toSignIn(message)
                // A stored profile skips the picker on every later launch.
                val saved = ProfileStore.get(ctx)
                if (saved != null) {
                    ApiClient.profileId = saved.id
                    step = SetupStep.READY
                } else {
                    profiles = withContext(Dispatchers.IO) { loadProfilesJob(tokenDelegate) }
                    // A failed load (null) or an account without profiles goes straight to loading
                    // the catalog without a picker.
                    step = if (profiles.isNullOrEmpty()) SetupStep.READY else SetupStep.PROFILE
                }
            }
            // Starts from the offline cache when the server can't be reached.
            SetupStep.READY -> try {
                // Clearing the error first brings back the spinner while a retry is running.
                loadError = ""
                DemoRepository.loadOfflineFirst(ctx, token)
                step = SetupStep.APP
            } catch (e: Exception) {
                // The step stays READY, so the fallback column shows this message with "Try
                // again"; pressing it bumps loadRound and this branch runs once more.
                loadError = e.message ?: "Could not load the catalog."
            }
            else -> Unit
        }
    }

    Box(Modifier.fillMaxSize().background(NexBg)) {
        when {
            // Order matters: the server screen wins over everything, and the TV code login is
            // chosen only while emailForm is false.
            !serverSet -> ConnectServerScreen(onConnected = { serverSet = true; step = SetupStep.SPLASH })
            step == SetupStep.WELCOME && isTv && !emailForm ->
                TvCodeLogin(notice, { signedIn(it, tvCode = true) }, { emailForm = true }, { askServer.value = true })
            step == SetupStep.WELCOME ->
                EmailSignIn(notice, { signedIn(it, tvCode = false) }, { askServer.value = true }, if (isTv) ({ emailForm = false }) else null)
            step == SetupStep.PROFILE -> WhoIsWatchingScreen(
                token, profiles, (profiles?.indexOfFirst { it.id == ApiClient.profileId } ?: 0).coerceAtLeast(0),
            ) { picked ->
                ProfileStore.save(ctx, picked)
                ApiClient.profileId = picked.id
                step = SetupStep.READY
            }
            step == SetupStep.APP -> AppShell(token, isTv, logOut, changeServer, switchProfile)
            else -> Column(
                Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // SPLASH, ACTIVATE and READY fall through to here: a spinner while they work, or
                // the load error with a retry button.
                NexLogo()
                if (loadError.isBlank()) CircularProgressIndicator(color = NexPurple)
                else {
                    Text(loadError, color = Color(0xFFFF6B6B), modifier = Modifier.padding(horizontal = 32.dp))
                    Button({ loadRound++ }, Modifier.tvFocus()) { Text("Try again") }
                }
            }
        }
    }

    // Both sign-in screens open this dialog; confirming runs changeServer, which signs out before
    // forgetting the server.
    if (askServer.value) {
        AlertDialog(
            onDismissRequest = { askServer.value = false },
            title = { Text("Change server?", color = Color.White) },
            text = { Text("You are connected to ${ServerStore.name}.", color = NexMuted) },
            confirmButton = { ChangeServerButton(changeServer, askServer) },
            dismissButton = { AskServerDismissButton(askServer) },
            containerColor = Color(0xFF11182A),
        )
    }
}

/** The signed-in app: the routes in a NavHost, a bottom bar on phones and a side rail on TV. */
@Composable
private fun AppShell(token: String, isTv: Boolean, onLogout: () -> Unit, onChangeServer: () -> Unit, onSwitchProfile: () -> Unit) {
    val ctx = LocalContext.current
    val nav = rememberNavController()
    // Null until the NavHost has set its graph; it is used for the rail's visibility and for the
    // TV focus effect.
    val route = nav.currentBackStackEntryAsState().value?.destination?.route
    // The highlighted entry changes only through onTopLevel, which every top-level route receives;
    // open() itself never sets it, and onTopLevel skips the write when the value is unchanged.
    var tab by remember { mutableStateOf("home") }
    val onTopLevel: (String) -> Unit = { if (tab != it) tab = it }
    val onPlay: (MediaItem) -> Unit = { DetailsActivity.start(ctx, it) }
    val onWatch: (MediaItem) -> Unit = { PlayerActivity.start(ctx, it) }
    // Phones get Home, Search, Live TV, My List and Profile, plus Music when the repository has
    // music; TV adds Movies and Series after Home.
    val items = buildList {
        add(Triple("home", "Home", Icons.Default.Home))
        if (isTv) add(Triple("movies", "Movies", Icons.Default.Movie))
        if (isTv) add(Triple("series", "Series", Icons.Default.Tv))
        add(Triple("search", "Search", Icons.Default.Search))
        add(Triple("live", "Live TV", Icons.Default.LiveTv))
        if (DemoRepository.hasMusic) add(Triple("music", "Music", Icons.Default.MusicNote))
        add(Triple("mylist", "My List", Icons.Default.Bookmark))
        add(Triple("profile", "Profile", Icons.Default.Person))
    }
    // Each tab switch pops back to the start destination and saves the state of what was popped,
    // and restoreState brings it back, so the back stack never grows past home plus one tab and a
    // returning tab keeps its place.
    fun open(target: String) = nav.navigate(target) {
        popUpTo(nav.graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
    // One requester per entry, keyed by route; they are rebuilt only when the item count changes,
    // such as when Music appears.
    val requesters = remember(items.size) { items.associate { it.first to FocusRequester() } }
    // Updated by each rail entry as it gains focus, then read by RailKeyHandler.
    val railIndex = remember { mutableStateOf(0) }
    // Pages receive this requester through LocalTvPageEntry to mark where their focus starts.
    val pageEntry = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // While offline, keep trying the server; update check at start where the build updates itself.
    LaunchedEffect(token) { DemoRepository.retryWhileOffline(ctx, token) }
    // Composed only in builds whose BuildConfig flag allows self-updates.
    if (BuildConfig.SELF_UPDATE) UpdateChecker(auto = true)
    // On TV, each page gets the focus at its entry point.
    LaunchedEffect(route) { if (isTv) requestPageEntryFocus(pageEntry) }

    val host: @Composable (Modifier) -> Unit = { modifier ->
        NavHost(nav, startDestination = "home", modifier = modifier) {
            composable("home") { HomeRoute(it, onTopLevel, onPlay, onWatch, nav, token, onSwitchProfile) }
            composable("movies") { MoviesRoute(it, onTopLevel, token, onPlay) }
            composable("series") { SeriesRoute(it, onTopLevel, token, onPlay) }
            composable("live", content = LiveRoute(onTopLevel))
            composable("mylist", content = MyListRoute(onTopLevel, onPlay))
            composable("search", content = SearchRoute(onTopLevel, token, onPlay))
            composable("music", content = MusicRoute(onTopLevel, token, nav))
            // Album pages are not in items, so the rail hides on them, as it does on downloads and
            // account.
            composable("album/{id}", content = AlbumRoute(token))
            composable("profile") { ProfileRoute(it, onTopLevel, token, onLogout, nav, onChangeServer, onSwitchProfile) }
            composable("downloads", content = DownloadsRoute(onTopLevel))
            composable("account") { AccountRoute(it, onTopLevel, token, nav, onLogout) }
        }
    }

    CompositionLocalProvider(
        LocalTvPageEntry provides if (isTv) pageEntry else null,
        LocalTvMenu provides if (isTv) ({ runCatching { requesters[tab]?.requestFocus() }; Unit }) else null,
    ) {
        if (isTv) Row(Modifier.fillMaxSize()) {
            // The rail shows only while the current route is one of the top-level items.
            AnimatedVisibility(visible = items.any { it.first == route }) {
                Column(
                    Modifier.fillMaxHeight().width(200.dp).background(NexSurface).padding(horizontal = 12.dp, vertical = 24.dp)
                        .onPreviewKeyEvent(RailKeyHandler(items, this, railIndex, requesters)),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    NexLogo(compact = true, modifier = Modifier.padding(start = 8.dp, bottom = 18.dp))
                    items.forEachIndexed { i, (target, label, icon) ->
                        val selected = tab == target
                        Row(
                            Modifier.fillMaxWidth().focusRequester(requesters.getValue(target))
                                .onFocusChanged { if (it.isFocused) railIndex.value = i }
                                .tvFocus().clip(RoundedCornerShape(12.dp))
                                .background(if (selected) NexPurple.copy(alpha = 0.25f) else Color.Transparent)
                                .clickable { open(target); moveFocusRight(focusManager) }
                                .padding(12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(icon, null, tint = if (selected) NexPurpleSoft else NexMuted)
                            Spacer(Modifier.width(12.dp))
                            Text(label, color = if (selected) Color.White else NexMuted)
                        }
                    }
                }
            }
            // The content column takes all the width the rail leaves.
            Column(Modifier.weight(1f)) {
                host(Modifier.weight(1f))
                MiniPlayer()
            }
        } else Column(Modifier.fillMaxSize()) {
            host(Modifier.weight(1f))
            // The mini player sits above the bar while music plays.
            MiniPlayer()
            // Highlighting follows tab, as reported by the routes, rather than the back stack.
            NavigationBar(containerColor = NexSurface) {
                items.forEach { (target, label, icon) ->
                    NavigationBarItem(
                        selected = tab == target,
                        onClick = { open(target) },
                        icon = { Icon(icon, null) },
                        label = { Text(label) },
                    )
                }
            }
        }
    }
}
