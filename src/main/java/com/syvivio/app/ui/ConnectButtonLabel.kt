/*
 * Renders the inside of the connect button, switching between a small white spinner and a bold
 * label according to a shared busy flag.
 */
package com.syvivio.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Content of the connect button: a spinner while busy, otherwise the "Connect" label. */
@Composable
fun RowScope.ConnectButtonLabel(busy: MutableState<Boolean>) {
    // Reading busy.value subscribes this composable to the state, so any write to the flag
    // recomposes and swaps the content.
    if (busy.value) CircularProgressIndicator(Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
    else Text("Connect", fontSize = 17.sp, fontWeight = FontWeight.Bold)
}
