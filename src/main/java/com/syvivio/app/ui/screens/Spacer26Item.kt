/*
 * Provides a lazy list item that holds nothing but a 26 dp vertical gap.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * It is the same as Spacer24Item except that the gap is 2 dp taller.
 */
internal val Spacer26Item: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(26.dp)) }
