package com.syvivio.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

// Grid content that passes its captured screen state on to lazyGridContent.
class ScreenGridContent(
    val firstList: List<*>,
    val flag: Boolean,
    val callback: Function1<*, *>,
    val gridState: LazyGridState,
    val firstIntState: MutableIntState,
    val secondList: List<*>,
    val secondIntState: MutableIntState,
    val firstState: MutableState<*>,
    val firstText: String,
    val coroutineScope: CoroutineScope,
    val secondText: String,
    val stateList: SnapshotStateList<*>,
    val secondState: MutableState<*>,
    val number: Int,
    val thirdState: MutableState<*>,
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
