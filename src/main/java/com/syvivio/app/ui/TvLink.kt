/*
 * Links a TV session to an account from both ends. The TV side requests a pending code and shows
 * it as a QR bitmap and a spaced short code. It then polls on a background dispatcher until the
 * phone approves the code or the code lapses, and then it asks for a new one. The phone dialog
 * takes a six-digit code, typed or pulled from scanned QR text, and submits it off the main thread
 * with the caller's token. Both sides keep their progress in remembered Compose state, and the TV
 * restarts its whole fetch-and-poll cycle by bumping a round counter that keys its effect.
 */
package com.syvivio.app.ui

import android.graphics.Bitmap
import android.graphics.Color as AndroidColor
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.syvivio.app.core.ApiClient
import com.syvivio.app.core.QrScanner
import com.syvivio.app.core.ServerStore
import com.syvivio.app.ui.components.NexLogo
import com.syvivio.app.ui.components.tvFocus
import com.syvivio.app.ui.theme.NexLine
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexPurple
import com.syvivio.app.ui.theme.NexPurpleSoft
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** QR code bitmap for the sign-in URL */
private fun qrBitmap(text: String, size: Int = 512): Bitmap {
    // ZXing returns a size-by-size module matrix scaled to the requested dimensions; the MARGIN
    // hint of 1 keeps a one-module quiet zone, narrower than the library default.
    val matrix = QRCodeWriter().encode(
        text,
        BarcodeFormat.QR_CODE,
        size,
        size,
        mapOf(EncodeHintType.MARGIN to 1)
    )
    // Pixels are laid out row by row: index i maps to column i % size and row i / size, so with
    // size 512 index 1025 is column 1, row 2; BitMatrix.get takes (x, y), which is why the column
    // comes first.
    val pixels = IntArray(size * size) { i ->
        if (matrix[i % size, i / size]) AndroidColor.BLACK else AndroidColor.WHITE
    }
    // Builds an ARGB_8888 bitmap of the same dimensions straight from the colour array.
    return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
}

/**
 * Sign-in screen for a TV: show a QR code to scan with your phone, or fall
 * back to signing in with email + password.
 *
 * The TV keeps one pending sign-in code alive, shows it as a QR and a short
 * code, and polls until a phone approves it. On approval the result is handed
 * to [onSignedIn].
 */
@Composable
fun TvCodeLogin(
    notice: String,
    onSignedIn: (ApiClient.LoginResult) -> Unit,
    onEmail: () -> Unit,
    onCancel: (() -> Unit)? = null
) {
    // The context is read during composition because the effect and the IO calls cannot read
    // CompositionLocals themselves.
    val context = LocalContext.current
    // Stays null while a code is being fetched or after a failed fetch; the QR card picks spinner,
    // error or code from link and error together.
    var link by remember { mutableStateOf<ApiClient.TvCode?>(null) }
    var error by remember { mutableStateOf("") }
    var round by remember { mutableIntStateOf(0) } // bump to make a fresh code

    val focus = remember { FocusRequester() }

    // Keyed on round, so every increment cancels the running fetch and poll loop and starts a new
    // one; clearing error and link first makes the card show the spinner during the new fetch.
    LaunchedEffect(round) {
        error = ""
        link = null
        val code = try {
            withContext(Dispatchers.IO) { fetchTvCode(context) }
        } catch (e: Exception) {
            // On a failed fetch the message stays up for 8 seconds, then bumping round retries;
            // there is no retry limit while the screen is composed.
            error = e.message ?: "Cannot reach the server."
            delay(8000)
            round++
            return@LaunchedEffect
        }
        link = code
        // Poll until approved, expired, or this effect is cancelled by a newer round.
        val deadline = System.currentTimeMillis() + code.expiresIn * 1000L
        // expiresIn is treated as seconds: with expiresIn 600 the loop polls about every 3 seconds
        // for 10 minutes, roughly 200 polls, unless approval or expiry ends it sooner.
        while (System.currentTimeMillis() < deadline) {
            // The wait comes before each poll, so the server is first asked 3 seconds after the
            // code appears; delay is also a cancellation point when a newer round replaces this
            // effect.
            delay(3000)
            // A failed poll is treated like no answer yet.
            val poll = try {
                withContext(Dispatchers.IO) { pollTvLogin(code) }
            } catch (_: Exception) {
                null
            }
            when {
                // A failed request continues here, and any status other than approved-with-result
                // or expired also falls through the when to the next wait.
                poll == null -> continue
                // Approval counts only when a login result comes with it; an approved status with
                // a null result keeps polling until the deadline.
                poll.first == "approved" && poll.second != null -> {
                    // Returns without bumping round, so no new code is requested after a
                    // successful sign-in.
                    onSignedIn(poll.second!!)
                    return@LaunchedEffect
                }
                // Server-side expiry leaves the loop early and reaches the same restart as running
                // past the local deadline.
                poll.first == "expired" -> break
            }
        }
        round++ // start over with a fresh code
    }

    // Focus the email button so the remote lands somewhere sensible.
    LaunchedEffect(Unit) {
        // The short delay gives the button time to attach before focus is requested; requestFocus
        // throws if the requester is not yet bound to a node, and that is swallowed here.
        delay(300)
        try { focus.requestFocus() } catch (_: Throwable) { }
    }

    // Instructions sit in a flexible left column and the code card takes a fixed 380dp on the
    // right.
    Row(
        Modifier.fillMaxSize().padding(horizontal = 56.dp, vertical = 28.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            NexLogo()
            Spacer(Modifier.height(18.dp))
            // When a way back is given, show which server we're currently on
            // and let the user back out.
            if (onCancel != null) {
                ConnectedServerBar(onCancel, Modifier.widthIn(max = 520.dp).padding(bottom = 8.dp))
            }

            Text("Sign in on your TV", color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(16.dp))
            Step("1", "On your phone, open SYVIVIO \u2192 Profile \u2192 Link a TV and scan this QR code")
            Step("2", "Or go to ${ServerStore.host}/tv in a browser")
            Step("3", "Enter the code shown here. The TV signs in by itself.")
            // A blank or whitespace-only notice hides the red message entirely.
            if (notice.isNotBlank()) {
                Text(
                    notice,
                    modifier = Modifier.padding(top = 14.dp),
                    color = Color(0xFFFF6B6B),
                    fontSize = 13.sp
                )
            }

            Spacer(Modifier.height(22.dp))

            // focusRequester ties this button to the delayed focus request above, so remote
            // navigation starts here.
            OutlinedButton(
                onClick = onEmail,
                modifier = Modifier.focusRequester(focus).tvFocus(RoundedCornerShape(24.dp)),
                border = BorderStroke(1.dp, NexPurpleSoft.copy(alpha = 0.6f))
            ) {
                Text("Use email and password instead")
            }
        }

        // The QR card
        Column(
            Modifier
                .width(380.dp).clip(RoundedCornerShape(18.dp))
                .background(Color(0xCC0D1220)).padding(26.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // link is copied into a local so the when branches can smart-cast it; a delegated
            // state property cannot be smart-cast.
            val c = link
            when {
                // An error shows only while no code is held, and each new round clears it.
                c == null && error.isNotBlank() -> {
                    Text(error, color = Color(0xFFFF6B6B), textAlign = TextAlign.Center)
                }
                c == null -> {
                    CircularProgressIndicator(color = NexPurple)
                }
                else -> {
                    // Keyed on the URL, the 512-pixel bitmap is rebuilt only when a new code
                    // arrives, not on every recomposition, and is then drawn scaled to 210dp.
                    val bmp = remember(c.url) { qrBitmap(c.url).asImageBitmap() }
                    Image(
                        bitmap = bmp,
                        contentDescription = "QR code",
                        modifier = Modifier.size(210.dp).clip(RoundedCornerShape(10.dp))
                    )
                    Spacer(Modifier.height(18.dp))
                    Text("Your code", color = NexMuted, fontSize = 13.sp)
                    // Groups of three make the code easier to read at a distance: 482913 shows as
                    // 482 913, and a length not divisible by three leaves a shorter last group.
                    Text(
                        c.code.chunked(3).joinToString(" "),
                        color = Color.White,
                        fontSize = 44.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 6.sp
                    )
                    Text(
                        ServerStore.host + "/tv",
                        color = NexPurpleSoft,
                        fontSize = 15.sp,
                        modifier = Modifier.padding(top = 6.dp)
                    )
                    Text("Waiting for approval…", color = NexMuted, fontSize = 12.sp,
                        modifier = Modifier.padding(top = 10.dp))
                }
            }
        }
    }
}

/**
 * Draws a 30dp circle (corner radius 15dp, so fully round) holding the step number, followed by
 * the step text.
 */
@Composable
private fun Step(n: String, text: String) {
    Row(Modifier.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(
            Modifier.size(30.dp).clip(RoundedCornerShape(15.dp)).background(NexPurple),
            contentAlignment = Alignment.Center
        ) { Text(n, color = Color.White, fontWeight = FontWeight.Bold) }
        Spacer(Modifier.width(12.dp))
        Text(text, color = Color.White.copy(alpha = 0.88f), fontSize = 16.sp)
    }
}

/**
 * Phone side: type or scan the 6-digit code shown on the TV and it gets signed in.
 */
@Composable
fun LinkTvDialog(token: String, onClose: () -> Unit) {
    // The scope belongs to the dialog's composition, so leaving the dialog cancels an in-flight
    // link request.
    val scope = rememberCoroutineScope()
    // The MutableState itself is kept because it is passed whole to tvLinkName, while code below
    // is a delegate over the same state for the UI.
    val codeState = remember { mutableStateOf("") }
    var code by codeState
    var msg by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    var done by remember { mutableStateOf(false) }
    val context = LocalContext.current

    // Guards against a second submission while busy and against codes that are not exactly six
    // characters; only the length failure sets a message, and a press while busy is silently
    // ignored.
    fun send() {
        if (busy || code.length != 6) {
            if (code.length != 6) msg = "Enter the 6-digit code shown on your TV."
            return
        }
        // busy disables the Link button and is cleared after either outcome.
        busy = true; msg = ""
        scope.launch {
            try {
                // The value returned by tvLinkName becomes the name in the success message; any
                // exception's message becomes the error text instead.
                val who = withContext(Dispatchers.IO) { tvLinkName(token, codeState) }
                done = true
                msg = "$who is now signed in. Enjoy!"
            } catch (e: Exception) {
                msg = e.message ?: "Could not sign in the TV."
            }
            busy = false
        }
    }

    // Once done, the confirm slot becomes Done and the dismiss slot disappears; both Close and
    // Done go through onClose.
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = {
            if (done) TextButton(onClose) { Text("Done") }
            else Button({ send() }, enabled = !busy) { Text(if (busy) "Linking…" else "Link TV") }
        },
        dismissButton = {
            if (!done) TextButton(onClose) { Text("Close") }
        },
        icon = { Icon(Icons.Default.Info, contentDescription = null, tint = NexPurpleSoft) },
        title = { Text(if (done) "TV linked" else "Link a TV", color = Color.White) },
        text = {
            Column {
                if (!done) {
                    Text(
                        "Open SYVIVIO on your TV. Scan its QR code or enter the code shown on the TV screen:",
                        color = NexMuted, fontSize = 13.sp
                    )
                    Spacer(Modifier.height(12.dp))
                    OutlinedTextField(
                        value = code,
                        onValueChange = { code = it.filter(Char::isDigit).take(6) },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = androidx.compose.material3.LocalTextStyle.current.copy(
                            fontSize = 24.sp, fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center, letterSpacing = 6.sp
                        ),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.NumberPassword,
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(onDone = { send() }),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color.White, unfocusedTextColor = Color.White,
                            focusedBorderColor = NexPurpleSoft, unfocusedBorderColor = NexLine
                        ),
                        placeholder = { Text("6-digit code") }
                    )
                    Spacer(Modifier.height(12.dp))
                    // Scan the TV's QR code instead of typing.
                    OutlinedButton(
                        onClick = {
                            QrScanner.scan(context) { text ->
                                // Pull the code out of a "code=123456" link, or take any
                                // bare 6-digit number in the scanned text.
                                val scanned = Regex("code=(\\d{6})").find(text)?.groupValues?.get(1)
                                    ?: Regex("\\b\\d{6}\\b").find(text)?.value
                                // A link containing code=654321 matches the first pattern; a plain
                                // 654321 elsewhere only matches the word-bounded fallback; a bare
                                // run of seven digits matches neither.
                                if (scanned != null) {
                                    // A found code is submitted at once and goes through the same
                                    // guards as the button.
                                    code = scanned
                                    send()
                                } else {
                                    msg = "This QR code is not from a SYVIVIO TV."
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth().height(48.dp),
                        border = BorderStroke(1.dp, NexPurpleSoft.copy(alpha = 0.6f))
                    ) { Text("Scan QR code instead") }
                }
                // msg carries both success and error text; it is green once done and red
                // otherwise.
                if (msg.isNotBlank()) {
                    Text(msg, color = if (done) Color(0xFF7CFFB2) else Color(0xFFFF6B6B),
                        fontSize = 13.sp, modifier = Modifier.padding(top = 10.dp))
                }
            }
        },
        containerColor = Color(0xFF11182A)
    )
}
