package com.syvivio.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.app.core.ApiClient
import com.syvivio.app.ui.components.rememberIsTv
import com.syvivio.app.ui.components.tvFocus
import com.syvivio.app.ui.theme.NexBg
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexPurple
import com.syvivio.app.ui.theme.NexPurpleSoft
import com.syvivio.app.ui.theme.NexSurface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Profile tab: the account header and settings rows of [ApiProfileItemContent], a row that checks
 * for updates, and the Link a TV dialog. A profile that can't be loaded shows its error with Retry.
 */
@Composable
fun ApiProfileScreen(
    token: String,
    onLogout: () -> Unit,
    onDownloads: () -> Unit,
    onAccount: () -> Unit,
    onChangeServer: (() -> Unit)?,
    onSwitchProfile: (() -> Unit)?,
) {
    val context = LocalContext.current
    val tv = rememberIsTv()
    var profile by remember { mutableStateOf<ApiClient.Profile?>(null) }
    var error by remember { mutableStateOf("") }
    var reload by remember { mutableIntStateOf(0) }
    val linkTv = remember { mutableStateOf(false) }
    val updateTrigger = remember { mutableStateOf(0) }

    LaunchedEffect(reload) {
        error = ""
        try { profile = withContext(Dispatchers.IO) { ApiClient.profile(token) } }
        catch (e: Exception) { error = e.message ?: "Could not load your profile." }
    }

    val p = profile
    LazyColumn(Modifier.fillMaxSize().background(NexBg), contentPadding = PaddingValues(18.dp, 18.dp, 18.dp, 100.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (p == null) item {
            Box(Modifier.fillMaxWidth().padding(40.dp), Alignment.Center) {
                if (error.isBlank()) CircularProgressIndicator(color = NexPurple)
                else Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(error, color = Color(0xFFFF6B6B))
                    TextButton(onClick = { reload++ }, modifier = Modifier.tvFocus()) { Text("Retry") }
                }
            }
        } else {
            item { ApiProfileItemContent(onChangeServer, onSwitchProfile, context, p, onAccount, tv, onDownloads, onLogout, linkTv, updateTrigger)(this) }
        }
    }

    if (linkTv.value) LinkTvDialog(token) { linkTv.value = false }
    UpdateChecker(auto = false, trigger = updateTrigger.value)
}

/** One settings row: icon, title, subtitle and a chevron; the whole row is the button. */
@Composable
fun ProfileRow(title: String, subtitle: String, icon: ImageVector, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 4.dp).tvFocus(RoundedCornerShape(14.dp)).clip(RoundedCornerShape(14.dp))
            .background(NexSurface).clickable(onClick = onClick).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(40.dp).clip(CircleShape).background(NexPurple.copy(alpha = 0.18f)), Alignment.Center) {
            Icon(icon, null, tint = NexPurpleSoft)
        }
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(subtitle, color = NexMuted, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Icon(Icons.Default.ChevronRight, null, tint = NexMuted)
    }
}

/** The avatar circle's content: the first letter of the name, or of the username when it is blank. */
@Composable
fun ProfileAvatarContent(profile: ApiClient.Profile) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(profile.name.ifBlank { profile.username }.take(1).uppercase(), color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Bold)
    }
}
