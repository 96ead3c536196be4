package com.syvivio.app.ui.screens

import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.flow.FlowCollector

// Snäpper tillbaka hero-pagern till aktuell sida när scrollningen släpps mitt emellan två sidor.
internal class HeroPagerSnapBack(private val heroPager: PagerState) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Acts only on false. A zero offset means the pager already rests on a page, so it skips
        // the 200 ms animation.
        if (!value && heroPager.currentPageOffsetFraction != 0f) {
            heroPager.animateScrollToPage(heroPager.currentPage, animationSpec = tween(200))
        }
    }
}
