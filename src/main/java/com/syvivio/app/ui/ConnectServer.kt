/*
 * Draws the first-run screen that connects to a server, plus a small bar that shows the saved
 * server. ConnectServerScreen keeps the address, busy flag and error in remembered MutableState
 * holders. It passes those holders, not their values, to the top-level connect and to
 * ConnectServerFormContent, so writes made later from a coroutine still update the screen. connect
 * normalizes the input with ServerStore and then launches a coroutine. That coroutine fetches
 * server info on the IO dispatcher, saves it and calls onConnected, or it writes the failure
 * message into the error holder; the busy flag is cleared either way. While the screen is
 * composed, a loop rescans the local network every 8 seconds.
 */
package com.syvivio.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.app.core.ApiClient
import com.syvivio.app.core.ServerDiscovery
import com.syvivio.app.core.ServerStore
import com.syvivio.app.ui.components.NexLogo
import com.syvivio.app.ui.components.TvEditing
import com.syvivio.app.ui.components.rememberIsTv
import com.syvivio.app.ui.components.rememberTvEditing
import com.syvivio.app.ui.components.tvFocus
import com.syvivio.app.ui.theme.NexBg
import com.syvivio.app.ui.theme.NexLine
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexPurpleSoft
import com.syvivio.app.ui.theme.NexSurface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

const val DEMO_SERVER = "https://sample.mediahost.example"

/**
 * First-run screen: asks where the user's server lives and checks it before
 * saving it.
 */
@Composable
fun ConnectServerScreen(onConnected: () -> Unit) {
    // Captured once so the IO-thread scan and the form content can use the Context outside
    // composable calls.
    val ctx = LocalContext.current
    val isTv = rememberIsTv()
    val scope = rememberCoroutineScope()
    val editing = rememberTvEditing()
    // The holder is kept next to the delegated var because connect and ConnectServerFormContent
    // must write it from outside this function. The var is only shorthand for reading and writing
    // it here.
    val addressState = remember { mutableStateOf("") }
    var address by addressState
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    val errorState = remember { mutableStateOf("") }
    var error by errorState
    val focusAddress = remember { FocusRequester() }

    // Look for servers on the local network, again every 8 seconds.
    val nearbyState = remember { mutableStateOf<List<ServerDiscovery.Found>>(emptyList()) }
    var nearby by nearbyState
    // Keyed on Unit, this starts once when the screen enters composition. It is cancelled when the
    // screen leaves, and the endless loop stops at its next suspension point, withContext or
    // delay. Each scan replaces the whole list rather than adding to it.
    LaunchedEffect(Unit) {
        while (true) {
            nearby = withContext(Dispatchers.IO) { scanServers(ctx) }
            delay(8000)
        }
    }

    // On TV, move the remote's focus to the first field once the screen appears.
    LaunchedEffect(Unit) {
        // isTv is read when the effect starts; the Unit key means a later change does not rerun
        // it. The 300 ms wait gives the field time to be laid out. runCatching stops a failed
        // focus request, such as one made before the field is attached, from ending the effect
        // with an exception.
        if (isTv) {
            delay(300)
            runCatching { focusAddress.requestFocus() }
        }
    }

    // This local function takes a single parameter, so its seven-argument call resolves to the
    // top-level connect and does not recurse. With no argument, it sends whatever is currently
    // typed in the field.
    fun connect(input: String = address) = connect(editing, scope, addressState, errorState, busyState, onConnected, input)

    // Built once per composition and shared by both forms, so the phone and TV fields look the
    // same.
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = Color.White, unfocusedTextColor = Color.White,
        focusedContainerColor = NexSurface, unfocusedContainerColor = NexSurface,
        focusedBorderColor = NexPurpleSoft, unfocusedBorderColor = NexLine,
    )

    // The address field + Next button. Shared by the phone and TV layouts.
    val form: @Composable ColumnScope.() -> Unit = {
        OutlinedTextField(
            value = address,
            onValueChange = { address = it },
            placeholder = { Text("Address of your server", color = NexMuted, maxLines = 1, overflow = TextOverflow.Ellipsis) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Uri,
                imeAction = ImeAction.Go
            ),
            keyboardActions = KeyboardActions(onGo = { connect() }),
            colors = fieldColors,
            shape = RoundedCornerShape(14.dp),
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusAddress),
        )

        if (error.isNotEmpty()) {
            // This appears only while error is non-empty; connect clears it when a new attempt
            // starts.
            Text(error, color = MaterialTheme.colorScheme.error, fontSize = 13.sp, modifier = Modifier.padding(top = 10.dp))
        }

        Spacer(Modifier.height(22.dp))

        if (isTv && nearby.isNotEmpty()) {
            Text(
                "Servers on your network",
                color = Color.White, fontWeight = FontWeight.Bold, fontSize = 15.sp,
                modifier = Modifier.padding(bottom = 8.dp),
            )
            // Each discovered server becomes a clickable row. Clicking it sends server.address
            // straight to connect, skipping the field, and the row is disabled while a request is
            // running.
            for (server in nearby) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color(0xFF262627))
                        .tvFocus()
                        .clickable(enabled = !busy) { connect(server.address) }
                        .padding(horizontal = 12.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        Icons.Filled.Dns,
                        null,
                        Modifier.size(22.dp),
                        tint = NexPurpleSoft
                    )
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(
                            server.name,
                            color = Color.White,
                            fontWeight = FontWeight.Bold,
                            fontSize = 14.sp
                        )
                        Text(
                            server.address,
                            color = NexMuted,
                            fontSize = 12.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                    Text("Connect", color = NexPurpleSoft, fontSize = 14.sp)
                }
                Spacer(Modifier.height(6.dp))
            }
        }

        Button(
            onClick = { connect() },
            enabled = !busy,
            colors = ButtonDefaults.buttonColors(containerColor = NexPurpleSoft, contentColor = Color.White),
            shape = RoundedCornerShape(12.dp),
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .tvFocus(shape = RoundedCornerShape(12.dp)),
        ) {
            // While busy, a spinner replaces the label. The button is also disabled then, so a
            // second tap cannot start another request.
            if (busy) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp, color = Color.White)
            else Text("Next", fontWeight = FontWeight.Bold, fontSize = 16.sp)
        }
    }

    // The fuller form (servers on the network, typed address, QR scan) that both layouts show.
    val fullForm: @Composable ColumnScope.() -> Unit = {
        with(ConnectServerFormContent(focusAddress, editing, scope, nearbyState, addressState, errorState, busyState, ctx, isTv, fieldColors, onConnected)) { invoke() }
    }

    // demoClick is remembered with editing, scope and onConnected as keys, so recompositions reuse
    // one lambda unless one of those changes. It writes the host without the scheme into the field
    // so the user sees what is being tried. It then passes the full URL as the input, so the fetch
    // gets the scheme the constant carries.
    val demoLink: @Composable () -> Unit = {
        val demoClick: () -> Unit = remember(editing, scope, onConnected) {
            {
                address = DEMO_SERVER.removePrefix("https://")
                connect(DEMO_SERVER)
            }
        }
        Text(
            "Don't have a server? Try the demo",
            color = NexPurpleSoft, fontSize = 14.sp,
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable(enabled = !busy, onClick = demoClick)
                .padding(horizontal = 10.dp, vertical = 10.dp),
        )
    }

    // With three evenly spaced stops, the tint fades out over the top half and the lower half is
    // plain NexBg.
    Box(
        Modifier.fillMaxSize().background(
            Brush.verticalGradient(listOf(Color(0xFF120E24), NexBg, NexBg))
        ),
    ) {
        // isTv picks the whole layout. TV gets a fixed 460 dp form panel with an intro column that
        // takes the remaining width by weight. Phones get one scrolling column.
        if (isTv) {
            // Two columns on TV: the intro on the left, the form on the right.
            Row(
                Modifier.fillMaxSize().padding(horizontal = 64.dp, vertical = 40.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Column(
                    Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    NexLogo()
                    Text(
                        "Connect to your server",
                        color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(top = 24.dp),
                    )
                    Text(
                        "Type the address of your server with the remote.\nYour provider gives you this address.",
                        color = NexMuted, fontSize = 17.sp, lineHeight = 25.sp,
                    )
                    demoLink()
                }
                // The 0xCC alpha makes the panel about 80% opaque, so the background gradient
                // shows faintly through it.
                Column(
                    Modifier
                        .width(460.dp)
                        .clip(RoundedCornerShape(20.dp))
                        .background(Color(0xCC0D1220))
                        .padding(30.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) { fullForm() }
            }
        } else Box(
            Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopCenter
        ) {
            // widthIn caps the column at 560 dp on wide screens, where TopCenter in the outer Box
            // centers it. verticalScroll keeps the lower content reachable when the keyboard takes
            // up height.
            Column(
                Modifier
                    .widthIn(max = 560.dp)
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 28.dp, vertical = 48.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                NexLogo()

                Spacer(Modifier.height(60.dp))
                Text("Connect to your server", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                Text(
                    "Enter the address of your server. Your provider gives you this address.",
                    color = NexMuted, fontSize = 15.sp, lineHeight = 21.sp,
                    modifier = Modifier.padding(top = 8.dp, bottom = 24.dp)
                )

                fullForm()

                Spacer(Modifier.height(30.dp))

                // The rest of the column is start-aligned, so only the demo link is centered,
                // through this full-width Box.
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { demoLink() }
            }
        }
    }
}

/**
 * Checks [input] and saves the server it names, then calls [onConnected]. Empty input is rejected
 * before the busy check, so it always shows a message. A second call while a request is running
 * (Go key plus button) is then ignored.
 */
internal fun connect(
    ed: TvEditing, scope: CoroutineScope, address: MutableState<String>, error: MutableState<String>,
    busy: MutableState<Boolean>, onConnected: () -> Unit, input: String = address.value,
) {
    // A blank result means the input held nothing usable. Whitespace-only input, for example, is
    // rejected here with the message instead of being sent.
    val url = ServerStore.normalize(input)
    if (url.isBlank()) { error.value = "Enter the address of your server."; return }
    if (busy.value) return
    // The previous error is cleared as the attempt starts, so an old message does not stay on
    // screen beside the spinner.
    busy.value = true; error.value = ""
    // This is done before the coroutine launches, so it takes effect even when the request later
    // fails.
    ed.active = ""
    // scope comes from the composition, so leaving the screen cancels this request. The finally
    // block still runs on cancellation.
    scope.launch {
        try {
            // The fetch blocks on the network, so it runs off the main thread.
            val info = withContext(Dispatchers.IO) { fetchServerInfo(input, url) }
            // save is reached only when the fetch returns without throwing. A failed attempt never
            // saves anything.
            ServerStore.save(info)
            onConnected()
        } catch (e: Exception) {
            // The exception's own message is shown when it has one. An exception with a null
            // message shows "Could not connect." instead.
            error.value = e.message ?: "Could not connect."
        } finally {
            // Runs after success, failure or cancellation alike, so the button is enabled again.
            // On success, onConnected has already run before this line.
            busy.value = false
        }
    }
}

/** Shows the connected server, with a button to change it. */
@Composable
fun ConnectedServerBar(onChange: () -> Unit, modifier: Modifier = Modifier) {
    // The name and host are read from ServerStore when this composes. Callers supply the outer
    // modifier, and the bar's clip, colours and padding are added after it.
    Row(
        modifier
            .clip(RoundedCornerShape(14.dp))
            .background(Color(0xFF10203A))
            .border(1.dp, Color(0xFF1F6F4E), RoundedCornerShape(14.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier
                .size(28.dp)
                .clip(CircleShape)
                .background(Color(0xFF14532D)), contentAlignment = Alignment.Center
        ) {
            // The check mark has a null content description, so accessibility services skip it.
            // The text beside it carries the meaning.
            Icon(Icons.Default.Check, null, Modifier.size(18.dp), tint = Color(0xFF7CFFB2))
        }
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(
                "Connected to ${ServerStore.name}",
                color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold
            )
            Text(ServerStore.host, color = Color(0xFF9DE8C0), fontSize = 12.sp)
        }
        // tvFocus lets a remote's focus land on and highlight the button. The bar only calls
        // onChange and leaves the actual change of server to the caller.
        TextButton(onClick = onChange, modifier = Modifier.tvFocus()) { Text("Change") }
    }
}
