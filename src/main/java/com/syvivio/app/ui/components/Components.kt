/*
 * Shared Jetpack Compose building blocks for a media browsing screen: buttons, artwork, poster and
 * continue-watching cards, horizontal rows, and the D-pad focus and text-entry helpers that make
 * them usable on TV. The tvFocus modifier gives buttons and pills a scale and white ring, while
 * the cards keep their own interaction source and draw the same kind of effect themselves.
 * MediaRow lays MediaCards into a LazyRow and, on TV, ends it with a SeeAllCard; ContinueRow does
 * the same with ContinueCards; both card types draw images through Artwork. rememberTvEditing and
 * tvTextField share one TvEditing object whose active key names the open field, and the launched
 * effect shows the soft keyboard whenever that key changes to a non-empty value. TV detection uses
 * two different checks: DeviceInfo.type in rememberIsTv and rememberTvEditing, and the leanback
 * system feature in isTvDevice.
 */
package com.syvivio.app.ui.components

import android.content.pm.PackageManager
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.syvivio.app.R
import com.syvivio.app.core.DeviceInfo
import com.syvivio.app.model.MediaItem
import com.syvivio.app.ui.theme.NexLine
import com.syvivio.app.ui.theme.NexMuted
import com.syvivio.app.ui.theme.NexPurple
import com.syvivio.app.ui.theme.NexPurpleSoft
import com.syvivio.app.ui.theme.NexSurface2
import kotlinx.coroutines.delay

// Focus scale + white ring for D-pad navigation.
fun Modifier.tvFocus(shape: Shape = RoundedCornerShape(12.dp), zoom: Float = 1.04f): Modifier = composed {
    // hasFocus is true when this node or any child holds focus, so a wrapper around a focusable
    // child still reacts. The scale animates between 1 and zoom, so the default 1.04 grows the
    // element by 4%. Because graphicsLayer scaling does not change layout size, neighbours are not
    // pushed aside. The border comes after the layer in the chain, so the ring scales along with
    // the content.
    var focused by remember { mutableStateOf(false) }
    val scale by animateFloatAsState(if (focused) zoom else 1f, label = "tvFocus")
    this.onFocusChanged { focused = it.hasFocus }
        .graphicsLayer { scaleX = scale; scaleY = scale }
        .then(if (focused) Modifier.border(3.dp, Color.White, shape) else Modifier)
}

/**
 * A page provides its own FocusRequester here. The default is null, so tvPageEntry adds nothing
 * outside such a provider.
 */
val LocalTvPageEntry: ProvidableCompositionLocal<FocusRequester?> = staticCompositionLocalOf { null }

// Attaches the page's entry focus requester, if one is provided.
fun Modifier.tvPageEntry(): Modifier = composed {
    val requester = LocalTvPageEntry.current
    if (requester != null) this.focusRequester(requester) else this
}

/**
 * Carries an optional no-argument callback. It is null by default, so anything reading it must
 * handle its absence.
 */
val LocalTvMenu: ProvidableCompositionLocal<(() -> Unit)?> = staticCompositionLocalOf { null }

@Composable
fun rememberIsTv(): Boolean {
    val context = LocalContext.current
    // remember has no keys, so the device type is compared with "tv" once and the result is kept
    // for this composition's lifetime.
    return remember { DeviceInfo.type(context) == "tv" }
}

@Composable
fun rememberTvEditing(): TvEditing {
    val context = LocalContext.current
    // One TvEditing is kept across recompositions and shared with every tvTextField given it. An
    // empty active value means no field is open for typing.
    val editing = remember { TvEditing(DeviceInfo.type(context) == "tv") }
    val keyboard = LocalSoftwareKeyboardController.current
    // Opening a field brings up the soft keyboard after a short delay.
    LaunchedEffect(editing.active) {
        if (editing.active.isEmpty()) return@LaunchedEffect
        delay(120)
        keyboard?.show()
    }
    return editing
}

fun Modifier.tvTextField(editing: TvEditing? = null, key: String = ""): Modifier = composed {
    val focusManager = LocalFocusManager.current
    // tv is true only when an editing object is passed and its tv flag is set. Otherwise no focus
    // listener is added, and the key handler returns false for every event, so the modifier does
    // not change the field.
    val tv = editing?.tv == true
    // active is cleared only while it still equals this field's key. A field losing focus
    // therefore never closes a different field that has just been opened.
    this.then(if (tv) Modifier.onFocusChanged { if (!it.isFocused && editing!!.active == key) editing.active = "" } else Modifier)
        .onPreviewKeyEvent { event ->
            // On TV the center key opens the field for typing; up/down leave it.
            if (!tv || editing == null || event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
            when (event.key) {
                Key.DirectionCenter, Key.Enter -> {
                    // When the field is already open, the press is left unconsumed so the text
                    // field itself receives it.
                    if (editing.active == key) return@onPreviewKeyEvent false
                    // The first press opens the field and consumes the event. The change of active
                    // then triggers the keyboard effect in rememberTvEditing.
                    editing.active = key
                    true
                }
                Key.DirectionUp, Key.DirectionDown -> {
                    // The field is closed before focus moves. moveFocus's Boolean result becomes
                    // the handler's result, so when nothing is focusable in that direction the key
                    // still reaches the text field.
                    editing.active = ""
                    focusManager.moveFocus(if (event.key == Key.DirectionUp) FocusDirection.Up else FocusDirection.Down)
                }
                else -> false
            }
        }
}

@Composable
fun NexLogo(compact: Boolean = false, modifier: Modifier = Modifier) {
    // compact shrinks the wordmark from 28 to 20 sp and the badge from 28 to 22 dp.
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        Text("SYVIVIO", color = Color.White, fontSize = if (compact) 20.sp else 28.sp, fontWeight = FontWeight.Black, letterSpacing = 1.5.sp)
        Spacer(Modifier.width(6.dp))
        Box(
            Modifier.size(if (compact) 22.dp else 28.dp).clip(RoundedCornerShape(7.dp)).background(Brush.linearGradient(listOf(NexPurpleSoft, NexPurple))),
        ) { Icon(Icons.Default.PlayArrow, null, Modifier.align(Alignment.Center), tint = Color.White) }
    }
}

@Composable
fun GlowButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, compact: Boolean = true) {
    // Focus is shown by the tvFocus modifier (scale + ring).
    Button(onClick, modifier.tvFocus(RoundedCornerShape(10.dp)).height(48.dp), shape = RoundedCornerShape(10.dp), colors = ButtonDefaults.buttonColors(containerColor = NexPurple)) {
        // Both conditions test the same flag, so the play icon and its 8 dp gap appear or vanish
        // together.
        if (compact) Icon(Icons.Default.PlayArrow, null); if (compact) Spacer(Modifier.width(8.dp)); Text(text, color = Color.White)
    }
}

@Composable
fun GhostButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // It uses the same 48 dp height and 10 dp corners as GlowButton, so the two line up side by
    // side, and the ring shape matches the button outline.
    OutlinedButton(onClick, modifier.tvFocus(RoundedCornerShape(10.dp)).height(48.dp), shape = RoundedCornerShape(10.dp), border = BorderStroke(1.dp, NexLine)) { Text(text, color = Color.White) }
}

@Composable
fun Artwork(item: MediaItem, modifier: Modifier = Modifier, large: Boolean = false, showInfo: Boolean = true) {
    val accent = Color(item.accent)
    // Large cards prefer the wide backdrop; otherwise the poster is used.
    val art = if (large && item.backdrop.isNotBlank()) item.backdrop else item.poster
    // Clipping comes before the background, so the fallback gradient follows the 14 dp corners.
    // The gradient runs from the item's accent at 90% alpha into two dark tones, and is drawn only
    // when there is no art.
    Box(
        modifier.clip(RoundedCornerShape(14.dp)).then(if (art.isBlank()) Modifier.background(Brush.linearGradient(listOf(accent.copy(.9f), Color(0xFF10182E), Color(0xFF060811)))) else Modifier)
    ) {
        // No image: show the bundled space artwork.
        if (art.isBlank()) {
            // Large cards use the home drawable and small cards the splash drawable. Crop fills
            // the whole box.
            Image(
                painter = painterResource(if (large) R.drawable.nex_space_home else R.drawable.nex_space_splash),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
        if (art.isNotBlank()) {
            // The placeholder and error painters are both a flat dark colour. A URL that fails to
            // load therefore shows a plain tile, not the bundled artwork, which appears only when
            // the string is blank.
            AsyncImage(
                model = art,
                contentDescription = item.title,
                modifier = Modifier.fillMaxSize(),
                placeholder = ColorPainter(Color(0xFF10182E)),
                error = ColorPainter(Color(0xFF10182E)),
                contentScale = ContentScale.Crop,
            )
        }
        // The dark bottom scrim keeps the white title readable over a real image. The fallback art
        // never gets it.
        if (art.isNotBlank() && showInfo) Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xCC060811)))))
        if (art.isBlank()) {
            // Decorations only on the fallback art.
            Box(Modifier.size(if (large) 180.dp else 110.dp).offset(x = if (large) 120.dp else 55.dp, y = (-20).dp).clip(CircleShape).background(accent.copy(.33f)))
            // A thin accent bar fills 72% of the card height along the bottom-left edge.
            Box(Modifier.width(if (large) 8.dp else 5.dp).fillMaxHeight(.72f).align(Alignment.BottomStart).background(NexPurple.copy(.8f)))
        }
        // The title wraps to at most two lines before ellipsizing, and the genre is shown
        // uppercased below it.
        if (showInfo) Column(Modifier.align(Alignment.BottomStart).padding(14.dp)) {
            Text(item.title, color = Color.White, fontSize = if (large) 24.sp else 15.sp, fontWeight = FontWeight.ExtraBold, maxLines = 2, overflow = TextOverflow.Ellipsis, lineHeight = if (large) 27.sp else 17.sp)
            Spacer(Modifier.height(4.dp))
            Text(item.genre.uppercase(), color = Color.White.copy(.75f), fontSize = 10.sp)
        }
    }
}

@Composable
fun MediaCard(item: MediaItem, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // A private interaction source lets focus drive the scale and ring. Passing null as the
    // indication removes the default press highlight.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // Screens narrower than 600 dp get 108 dp cards; wider screens get 150 dp cards.
    val compact = LocalConfiguration.current.screenWidthDp < 600
    val scale by animateFloatAsState(if (focused) 1.08f else 1f, label = "focus")
    Column(modifier.width(if (compact) 108.dp else 150.dp).graphicsLayer { scaleX = scale; scaleY = scale }.clickable(interaction, null, onClick = onClick)) {
        // Without a poster the artwork shows the title itself.
        val showInfo = item.poster.isBlank()
        // The height is width divided by 0.68, so a 150 dp card is about 221 dp tall and a 108 dp
        // card about 159 dp.
        Box(Modifier.fillMaxWidth().aspectRatio(.68f)) {
            Artwork(item, Modifier.fillMaxSize().then(if (focused) Modifier.border(3.dp, Color.White, RoundedCornerShape(14.dp)) else Modifier), showInfo = showInfo)
            if (item.age >= 18) AgeBadge(item.age, Modifier.align(Alignment.TopStart).padding(6.dp))
        }
        Spacer(Modifier.height(8.dp))
        Text(item.title, color = Color.White, fontSize = if (compact) 12.sp else 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // Only the first genre segment before a comma or ampersand is kept. For example, "Action &
        // Adventure, Drama" becomes "Action". Blank parts are dropped, so no stray bullet appears.
        val meta = listOf(item.year, item.genre.substringBefore(",").substringBefore("&").trim()).filter { it.isNotBlank() }.joinToString(" • ")
        Text(meta, color = NexMuted, fontSize = if (compact) 10.sp else 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // The bar appears only for positive progress. The lambda form reads the value when the bar
        // draws.
        if (item.progress > 0f) { Spacer(Modifier.height(7.dp)); LinearProgressIndicator({ item.progress }, Modifier.fillMaxWidth().height(3.dp), color = NexPurple, trackColor = NexLine) }
    }
}

@Composable
fun AgeBadge(age: Int, modifier: Modifier = Modifier) {
    // Under 18 nothing is emitted, so callers may invoke it without checking the age first.
    if (age < 18) return
    Text("18+", modifier.clip(RoundedCornerShape(5.dp)).background(Color(0xE6D32F2F)).padding(horizontal = 5.dp, vertical = 1.dp), color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
}

@Composable
fun MediaRow(title: String, itemsData: List<MediaItem>, onOpen: (MediaItem) -> Unit, seeAllLabel: String? = null, onSeeAll: (() -> Unit)? = null) {
    // On TV the header label isn't clickable; a SeeAllCard ends the row instead.
    val isTv = isTvDevice()
    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            if (seeAllLabel != null) {
                Text(seeAllLabel, color = NexPurpleSoft, fontSize = 13.sp, modifier = Modifier
                    .then(if (onSeeAll != null && !isTv) Modifier.clip(RoundedCornerShape(8.dp)).clickable(onClick = onSeeAll) else Modifier)
                    .padding(horizontal = 8.dp, vertical = 4.dp))
            }
        }
        Spacer(Modifier.height(10.dp))
        // Item spacing widens from 8 to 14 dp once the screen reaches 600 dp.
        val gap = if (LocalConfiguration.current.screenWidthDp >= 600) 14.dp else 8.dp
        LazyRow(contentPadding = PaddingValues(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(gap)) {
            // Keying by id keeps each card's focus and animation state attached to its item when
            // the list changes. Duplicate ids make LazyRow throw.
            items(itemsData, key = { it.id }) { MediaCard(it, { onOpen(it) }) }
            // The trailing card needs all three conditions; with no callback or no label the row
            // simply ends after the last item.
            if (isTv && onSeeAll != null && seeAllLabel != null) {
                item(key = "see-all") { SeeAllCard(seeAllLabel, onSeeAll) }
            }
        }
    }
}

@Composable
fun isTvDevice(): Boolean {
    val context = LocalContext.current
    // The leanback feature check runs once per composition lifetime because remember has no keys.
    return remember { context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) }
}

/**
 * Card in the last slot of a row on TV, sized like a [MediaCard], showing an arrow and the label.
 *
 * D-pad up/down first moves focus left, then in the pressed direction.
 */
@Composable
internal fun SeeAllCard(label: String, onClick: () -> Unit) {
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    val scale by animateFloatAsState(if (focused) 1.08f else 1f, label = "focus")
    val focusManager = LocalFocusManager.current
    Column(
        Modifier
            .width(150.dp)
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .onPreviewKeyEvent { event ->
                val direction = when (event.key) {
                    Key.DirectionDown -> FocusDirection.Down
                    Key.DirectionUp -> FocusDirection.Up
                    else -> null
                } ?: return@onPreviewKeyEvent false
                // Up and down are consumed on both key-down and key-up, but focus moves only on
                // key-down. The key-up therefore never reaches other handlers.
                if (event.type == KeyEventType.KeyDown) {
                    // The vertical move starts from the card to the left, not from this card. Both
                    // moveFocus results are ignored, so if nothing lies to the left, the second
                    // move starts here.
                    focusManager.moveFocus(FocusDirection.Left)
                    focusManager.moveFocus(direction)
                }
                true
            }
            .clickable(interaction, null, onClick = onClick),
    ) {
        // Focus swaps the faint 8% white fill for solid purple and adds the ring. The whole
        // column, ring included, is scaled by the outer layer.
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(.68f)
                .clip(RoundedCornerShape(14.dp))
                .background(if (focused) NexPurple else Color.White.copy(.08f))
                .then(if (focused) Modifier.border(3.dp, Color.White, RoundedCornerShape(14.dp)) else Modifier),
            contentAlignment = Alignment.Center,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The arrow's circle brightens from 12% to 25% white alpha on focus.
                Box(
                    Modifier.size(54.dp).clip(CircleShape).background(Color.White.copy(if (focused) .25f else .12f)),
                    contentAlignment = Alignment.Center,
                ) { Icon(Icons.AutoMirrored.Filled.ArrowForward, null, Modifier.size(28.dp), tint = Color.White) }
                Spacer(Modifier.height(12.dp))
                Text(label, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

@Composable
fun ContinueRow(itemsData: List<MediaItem>, onOpen: (MediaItem) -> Unit) {
    // On narrow screens the subtitle is hidden and the card gap shrinks from 16 to 10 dp.
    val compact = LocalConfiguration.current.screenWidthDp < 600
    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp), verticalAlignment = Alignment.Bottom) {
            Text("Continue Watching", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            if (!compact) Text("picks up where you stopped on any device", color = NexMuted, fontSize = 12.sp)
        }
        Spacer(Modifier.height(10.dp))
        LazyRow(contentPadding = PaddingValues(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(if (compact) 10.dp else 16.dp)) {
            items(itemsData, key = { it.id }) { ContinueCard(it, compact) { onOpen(it) } }
        }
    }
}

@Composable
internal fun ContinueCard(item: MediaItem, compact: Boolean, onClick: () -> Unit) {
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // Modifier.scale works like the graphicsLayer scaling used in MediaCard and does not change
    // layout size, here growing by 6%.
    val scale by animateFloatAsState(if (focused) 1.06f else 1f, label = "focus")
    Column(Modifier.width(if (compact) 200.dp else 260.dp).scale(scale).clickable(interaction, null, onClick = onClick)) {
        // At 16:9 a 260 dp card is about 146 dp tall and a 200 dp card 112.5 dp.
        Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f).then(if (focused) Modifier.border(3.dp, Color.White, RoundedCornerShape(14.dp)) else Modifier)) {
            // large selects the backdrop first. showInfo is false, so no title or scrim overlays
            // the image and the title is shown below it.
            Artwork(item, Modifier.fillMaxSize(), large = true, showInfo = false)
            Box(
                Modifier.align(Alignment.Center).size(if (compact) 38.dp else 46.dp).clip(CircleShape).background(Color.Black.copy(.55f)),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.Default.PlayArrow, null, tint = Color.White) }
            // Unlike MediaCard, the bar is always drawn, even at zero progress. Padding comes
            // after the 4 dp height, so the bar is inset 6 dp on each side.
            LinearProgressIndicator({ item.progress }, Modifier.align(Alignment.BottomStart).fillMaxWidth().height(4.dp).padding(horizontal = 6.dp).clip(RoundedCornerShape(2.dp)), color = NexPurple, trackColor = Color.White.copy(.25f))
        }
        Spacer(Modifier.height(7.dp))
        Text(item.title, color = Color.White, fontSize = if (compact) 13.sp else 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // The note line is left out entirely when blank, so the card gets shorter.
        if (item.note.isNotBlank()) Text(item.note, color = NexMuted, fontSize = if (compact) 11.sp else 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

@Composable
fun SectionHeader(title: String, subtitle: String? = null) {
    Column(Modifier) {
        // The subtitle is optional and sits directly under the 30 sp title with no spacer.
        Text(title, color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.ExtraBold)
        if (subtitle != null) Text(subtitle, color = NexMuted, fontSize = 14.sp)
    }
}

@Composable
fun FilterPill(text: String, selected: Boolean, onClick: () -> Unit) {
    // Focus is shown by tvFocus.
    Surface(onClick, modifier = Modifier.tvFocus(RoundedCornerShape(999.dp)), shape = RoundedCornerShape(999.dp), color = if (selected) NexPurple else NexSurface2, border = if (selected) null else BorderStroke(1.dp, NexLine)) {
        Text(text, Modifier.padding(horizontal = 15.dp, vertical = 8.dp), color = Color.White, fontSize = 12.sp)
    }
}
