/*
 * Lays out a single header row for the home list. On wide layouts a weighted spacer fills the free
 * width, and on narrow ones the logo does, which pushes the buttons to the end. Search always
 * shows. A round initial badge appears only when a profile-switch callback is given, and the
 * account button is left out on TV. The buttons and the badge use tvFocus with a circle shape.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syvivio.app.core.ProfileStore
import com.syvivio.app.ui.components.NexLogo
import com.syvivio.app.ui.components.rememberIsTv
import com.syvivio.app.ui.components.tvFocus
import com.syvivio.app.ui.theme.NexPurple

// Rubrikraden överst i hemlistan: logga eller mellanrum, sök, profilbyte och konto.
@Composable
internal fun HomeHeaderItem(wide: Boolean, onSearch: () -> Unit, onSwitchProfile: (() -> Unit)?, onProfile: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight(1f) slot takes all leftover width, so the controls stay right-aligned whether
        // or not the logo is shown.
        if (wide) Spacer(Modifier.weight(1f)) else NexLogo(true, Modifier.weight(1f))
        IconButton(
            onClick = onSearch, modifier = Modifier.tvFocus(shape = CircleShape),
        ) { Icon(Icons.Filled.Search, contentDescription = "Sök", tint = Color(0xFFCDCDCD)) }
        if (onSwitchProfile != null) {
            val ctx = LocalContext.current
            // The name is read once and remembered with no key, so a later profile change shows
            // only after this item re-enters composition. A missing profile or name becomes an
            // empty string.
            val name = remember { ProfileStore.get(ctx)?.name.orEmpty() }
            Box(
                modifier = Modifier
                    .padding(start = 4.dp)
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF1B1430))
                    .border(2.dp, NexPurple, CircleShape)
                    .tvFocus(shape = CircleShape)
                    .clickable(onClick = onSwitchProfile),
                contentAlignment = Alignment.Center,
            ) {
                // Shows the uppercase first character, so "anna" gives "A". An empty name gives a
                // blank string, which becomes a bullet.
                Text(
                    text = name.take(1).uppercase().ifBlank { "•" },
                    color = Color.White, fontWeight = FontWeight.Bold,
                )
            }
        }
        if (!rememberIsTv()) IconButton(
            onClick = onProfile, modifier = Modifier.tvFocus(shape = CircleShape),
        ) { Icon(Icons.Filled.AccountCircle, contentDescription = "Konto", tint = Color(0xFFCDCDCD)) }
    }
}
