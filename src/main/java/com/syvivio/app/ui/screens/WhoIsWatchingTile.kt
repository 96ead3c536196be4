/*
 * Draws one profile tile from a list, choosing its avatar colour by cycling through avatarColors
 * by position. In manage mode a click on a non-main profile marks it for deletion and main
 * profiles ignore the click; otherwise a click picks the profile.
 */
package com.syvivio.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import com.syvivio.app.core.ApiClient

@Composable
internal fun WhoIsWatchingTile(
    index: Int,
    all: List<ApiClient.ProfileInfo>,
    currentId: Int,
    firstFocus: FocusRequester,
    onPick: (ApiClient.ProfileInfo) -> Unit,
    managing: MutableState<Boolean>,
    toDelete: MutableState<ApiClient.ProfileInfo?>,
) {
    val p = all[index]
    val color = avatarColors[index % avatarColors.size]
    val isCurrent = p.id == currentId
    val isManaging = managing.value && !p.main
    val currentIdx = all.indexOfFirst { it.id == currentId }
    // Focus starts on the current profile's tile; if no id matches, indexOfFirst returns -1 and
    // maxOf moves focus to tile 0.
    val focusMod = if (index == maxOf(currentIdx, 0)) Modifier.focusRequester(firstFocus) else Modifier
    ProfileTile(
        info = p,
        colorSeed = color,
        selected = isCurrent,
        removable = isManaging,
        modifier = focusMod,
        onClick = {
            when {
                managing.value -> if (!p.main) toDelete.value = p
                else -> onPick(p)
            }
        },
    )
}
