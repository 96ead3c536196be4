package com.syvivio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Content of one indexed lazy-list item, as a class that holds what the row needs. */
internal interface LazyItemContent {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int)
}
