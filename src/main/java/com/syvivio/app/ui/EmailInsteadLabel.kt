package com.syvivio.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * A stateless lambda, so one instance serves every Row slot that shows this label.
 */
internal val EmailInsteadLabel: @Composable RowScope.() -> Unit = { Text("Sign in with email instead", color = Color.White) }
