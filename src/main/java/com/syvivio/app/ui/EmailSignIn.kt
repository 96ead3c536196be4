package com.syvivio.app.ui

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.app.core.ApiClient
import com.syvivio.app.core.ServerStore
import com.syvivio.app.ui.components.NexLogo
import com.syvivio.app.ui.components.rememberTvEditing
import com.syvivio.app.ui.components.tvFocus
import com.syvivio.app.ui.components.tvTextField
import com.syvivio.app.ui.theme.NexBg
import com.syvivio.app.ui.theme.NexLine
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexPurple
import com.syvivio.app.ui.theme.NexPurpleSoft
import com.syvivio.app.ui.theme.NexSurface

/**
 * Sign in with email or username and password; also creates an account (where the server allows
 * it) and asks for a password reset. [notice] is why the user was sent here, if anything.
 */
@Composable
fun EmailSignIn(
    notice: String,
    onSignedIn: (ApiClient.LoginResult) -> Unit,
    onChangeServer: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    val ed = rememberTvEditing()
    val mode = remember { mutableStateOf("signin") }
    val name = remember { mutableStateOf("") }
    val identity = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    val info = remember { mutableStateOf("") }
    val submit = FormSubmitAction(LocalContext.current, rememberCoroutineScope(), mode, name, identity, password, busy, error, info, onSignedIn)
    val colors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = Color.White, unfocusedTextColor = Color.White,
        focusedContainerColor = NexSurface, unfocusedContainerColor = NexSurface,
        focusedBorderColor = NexPurpleSoft, unfocusedBorderColor = NexLine,
    )

    @Composable
    fun field(label: String, state: MutableState<String>, key: String, type: KeyboardType, last: Boolean) =
        OutlinedTextField(
            value = state.value,
            onValueChange = { state.value = it; error.value = "" },
            label = { Text(label, color = NexMuted) },
            singleLine = true,
            readOnly = ed.readOnly(key),
            visualTransformation = if (type == KeyboardType.Password) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(keyboardType = type, imeAction = if (last) ImeAction.Go else ImeAction.Next),
            keyboardActions = KeyboardActions(onGo = { submit() }),
            colors = colors,
            shape = RoundedCornerShape(12.dp),
            modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp).tvTextField(ed, key),
        )

    Box(
        Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color(0xFF120E24), NexBg, NexBg))),
        contentAlignment = Alignment.TopCenter,
    ) {
        Column(
            Modifier.widthIn(max = 560.dp).fillMaxHeight().verticalScroll(rememberScrollState())
                .padding(horizontal = 28.dp, vertical = 40.dp),
        ) {
            NexLogo()
            ConnectedServerBar(onChangeServer, Modifier.fillMaxWidth().padding(top = 24.dp, bottom = 24.dp))
            Text(
                when (mode.value) { "register" -> "Create account"; "forgot" -> "Forgot password"; else -> "Sign in" },
                color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 16.dp),
            )
            if (notice.isNotBlank()) Text(notice, color = Color(0xFFFF6B6B), fontSize = 13.sp, modifier = Modifier.padding(bottom = 12.dp))
            if (mode.value == "register") field("Name", name, "name", KeyboardType.Text, false)
            field(if (mode.value == "signin") "Email or username" else "Email", identity, "id", KeyboardType.Email, mode.value == "forgot")
            if (mode.value != "forgot") field("Password", password, "pw", KeyboardType.Password, true)
            if (error.value.isNotBlank()) Text(error.value, color = Color(0xFFFF6B6B), fontSize = 13.sp)
            if (info.value.isNotBlank()) Text(info.value, color = NexPurpleSoft, fontSize = 13.sp)
            Spacer(Modifier.height(16.dp))
            Button(
                onClick = submit,
                enabled = !busy.value,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = NexPurple),
                modifier = Modifier.fillMaxWidth().height(54.dp).tvFocus(RoundedCornerShape(12.dp)),
            ) {
                when (mode.value) {
                    "register" -> Text("Create account", fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    "forgot" -> Text("Send reset link", fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    else -> ConnectButtonLabel(busy)
                }
            }
            Row(Modifier.fillMaxWidth().padding(top = 12.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                if (mode.value == "signin") {
                    TextButton({ mode.value = "forgot"; error.value = "" }, Modifier.tvFocus()) { Text("Forgot password", color = NexPurpleSoft) }
                    // Self-signup only where the server allows it.
                    if (ServerStore.canRegister) {
                        TextButton({ mode.value = "register"; error.value = "" }, Modifier.tvFocus()) { Text("Create account", color = NexPurpleSoft) }
                    }
                } else {
                    TextButton({ mode.value = "signin"; error.value = "" }, Modifier.tvFocus()) { Text("Back to sign in", color = NexPurpleSoft) }
                }
            }
            if (onBack != null) TextButton(onBack, Modifier.tvFocus()) { Text("Sign in with a code instead", color = NexMuted) }
        }
    }
}
