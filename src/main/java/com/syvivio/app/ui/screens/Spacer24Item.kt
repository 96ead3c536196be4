/*
 * Provides a lazy list item that holds nothing but a 24 dp vertical gap.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The LazyItemScope receiver matches the content lambda that LazyListScope.item takes.
 */
internal val Spacer24Item: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(24.dp)) }
