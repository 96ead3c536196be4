/*
 * Builds the connect-to-server form as content for a Column: a list of servers found on the
 * network, an address field, an error line, a Connect button and, when not on a TV, a QR scan
 * option. All of its state lives in MutableState objects passed in by the caller, so the caller
 * owns them and this content recomposes whenever they change. Every submit path calls the same
 * connect function with the same state objects: tapping a found server, the keyboard Go key, the
 * button, or a scanned QR code. The found-server and QR paths also pass their address explicitly.
 * While busy is true, the server rows and the Connect button are disabled.
 */
package com.syvivio.app.ui

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Button
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.app.core.QrScanner
import com.syvivio.app.core.ServerDiscovery
import com.syvivio.app.ui.components.TvEditing
import com.syvivio.app.ui.components.tvFocus
import com.syvivio.app.ui.components.tvTextField
import com.syvivio.app.ui.theme.NexLine
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexPurple
import com.syvivio.app.ui.theme.NexPurpleSoft
import com.syvivio.app.ui.theme.NexSurface
import kotlinx.coroutines.CoroutineScope

/**
 * Holds references to the form's shared state and callbacks. Because invoke below is an operator
 * extension on ColumnScope, an instance can be called like a function from inside a Column's
 * content.
 */
internal class ConnectServerFormContent(
    private val firstFocus: FocusRequester,
    private val ed: TvEditing,
    private val scope: CoroutineScope,
    private val nearby: MutableState<List<ServerDiscovery.Found>>,
    private val address: MutableState<String>,
    private val error: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val context: Context,
    private val tv: Boolean,
    private val fieldColors: TextFieldColors,
    private val onConnected: () -> Unit,
) {

    /**
     * Reads nearby, address, error, busy and tv, so a change to any of the states redraws the
     * matching parts of the form.
     */
    @Composable
    operator fun ColumnScope.invoke() {
            // Servers discovered on the local network (auto-discovery).
            if (nearby.value.isNotEmpty()) {
                // The header appears only when at least one server has been found; otherwise the
                // form starts directly with the address field.
                Text(
                    "Servers on your network", color = NexPurpleSoft, fontSize = 13.sp,
                    modifier = Modifier.padding(bottom = 6.dp),
                )
                // One clickable row per found server; clicks are ignored while busy is true, so a
                // second connect cannot start from a row during one in progress.
                nearby.value.forEach { f ->
                    Row(
                        Modifier.fillMaxWidth().padding(bottom = 8.dp)
                            .clip(RoundedCornerShape(12.dp)).background(NexSurface)
                            .border(1.dp, NexLine, RoundedCornerShape(12.dp))
                            .tvFocus(RoundedCornerShape(12.dp))
                            .clickable(enabled = !busy.value) {
                                // Writing the address into the field first makes the text field
                                // show which server is being tried, and connect also receives
                                // f.address as its own argument.
                                address.value = f.address
                                connect(ed, scope, address, error, busy, onConnected, f.address)
                            }
                            .padding(14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(Icons.Default.Dns, null, tint = NexPurpleSoft)
                        Spacer(Modifier.width(12.dp))
                        Column(Modifier.weight(1f)) {
                            Text(f.name, color = Color.White, fontWeight = FontWeight.Bold)
                            Text(
                                f.address.removePrefix("http://"),
                                color = NexMuted, fontSize = 12.sp,
                            )
                        }
                        Text("Connect", color = NexPurpleSoft, fontSize = 13.sp)
                    }
                }
                // This prompt is shown only when the found-server list is not empty, separating it
                // from manual entry.
                Text(
                    "Or type the address", color = NexMuted, fontSize = 12.sp,
                    modifier = Modifier.padding(top = 6.dp, bottom = 10.dp),
                )
            }

            Text("Server address", color = NexPurpleSoft, fontSize = 13.sp,
                modifier = Modifier.padding(bottom = 6.dp))
            // Every edit clears error, so a stale message disappears as soon as the address
            // changes. The same key "srv" goes to tvTextField and ed.readOnly so both refer to
            // this one field. firstFocus lets the caller move focus here. The Uri keyboard with a
            // Go action lets Enter submit.
            OutlinedTextField(
                value = address.value,
                onValueChange = { address.value = it; error.value = "" },
                modifier = Modifier.fillMaxWidth().focusRequester(firstFocus).tvTextField(ed, "srv"),
                readOnly = ed.readOnly("srv"),
                singleLine = true,
                placeholder = { Text("myserver.com or 192.168.1.10:8096", color = NexMuted) },
                leadingIcon = { Icon(Icons.Default.Language, null, tint = NexPurpleSoft) },
                shape = RoundedCornerShape(12.dp),
                colors = fieldColors,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Uri, imeAction = ImeAction.Go),
                keyboardActions = KeyboardActions(onGo = {
                    // Keyboard Enter submits the typed address.
                    connect(ed, scope, address, error, busy, onConnected)
                }),
            )
            Text(
                "Example: myserver.com or 192.168.1.10:8096",
                modifier = Modifier.padding(top = 6.dp), color = NexMuted, fontSize = 12.sp,
            )
            // isNotBlank means an empty or whitespace-only error string draws nothing.
            if (error.value.isNotBlank()) {
                Text(
                    error.value, color = Color(0xFFFF6B6B), fontSize = 13.sp,
                    modifier = Modifier.padding(top = 10.dp),
                )
            }

            Spacer(Modifier.height(16.dp))
            // Called without an explicit address, unlike the row and QR paths. The label switches
            // to "Connecting…" and the button is disabled while busy is true.
            Button(
                onClick = { connect(ed, scope, address, error, busy, onConnected) },
                enabled = !busy.value,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = NexPurple),
                modifier = Modifier.fillMaxWidth().height(54.dp).tvFocus(RoundedCornerShape(12.dp)),
            ) { Text(if (busy.value) "Connecting…" else "Connect") }

            // The divider and the QR scanner option are built only when tv is false.
            if (!tv) {
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Two weighted boxes, each one pixel-thin line of 1dp, split the leftover
                    // width equally on either side of the OR label.
                    Box(Modifier.weight(1f).height(1.dp).background(NexLine))
                    Text("  OR  ", color = NexMuted, fontSize = 11.sp)
                    Box(Modifier.weight(1f).height(1.dp).background(NexLine))
                }
                // The scanned text replaces the field's content and is passed straight to connect,
                // mirroring the found-server row.
                OutlinedButton(
                    onClick = {
                        QrScanner.scan(context) { text ->
                            address.value = text
                            connect(ed, scope, address, error, busy, onConnected, text)
                        }
                    },
                    shape = RoundedCornerShape(12.dp),
                    border = BorderStroke(1.dp, NexLine),
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                ) { Text("Scan QR code") }
            }

    }
}
