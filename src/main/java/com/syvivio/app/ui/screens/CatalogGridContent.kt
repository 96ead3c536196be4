package com.syvivio.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.syvivio.app.model.MediaItem
import kotlinx.coroutines.CoroutineScope

// Grid content that passes its captured screen state on to lazyGridContent.
class ScreenGridContent(
    val firstList: List<MediaItem>,
    val flag: Boolean,
    val callback: (MediaItem) -> Unit,
    val gridState: LazyGridState,
    val firstIntState: MutableIntState,
    val secondList: List<MediaItem>,
    val secondIntState: MutableIntState,
    val firstState: MutableState<Boolean>,
    val firstText: String,
    val coroutineScope: CoroutineScope,
    val secondText: String,
    val stateList: SnapshotStateList<MediaItem>,
    val secondState: MutableState<Boolean>,
    val number: Int,
    val thirdState: MutableState<Boolean>,
    val thirdIntState: MutableIntState,
) : (LazyGridScope) -> Any? {
    /**
     * Every captured value is forwarded unchanged and in declared order, with the grid scope last.
     * The result is whatever lazyGridContent returns, so adding a field means updating both the
     * constructor and this call.
     */
    override fun invoke(scope: LazyGridScope): Any? =
        lazyGridContent(firstList, flag, callback, gridState, firstIntState, secondList, secondIntState, firstState, firstText, coroutineScope, secondText, stateList, secondState, number, thirdState, thirdIntState, scope)
}
