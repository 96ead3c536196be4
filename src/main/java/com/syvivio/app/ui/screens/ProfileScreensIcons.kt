/*
 * Each value is a composable lambda that draws one Material default icon and can be passed
 * straight into an icon slot. Five of them take a RowScope receiver, so they fit row-scoped
 * content slots, while SilentBackIcon, BackIcon and BookmarkBorderIcon take no receiver. Only
 * BackIcon gives screen readers a description.
 */
package com.syvivio.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The only red icon here; the others use white, a fixed accent color, or no tint.
 */
internal val RedDeleteIcon: @Composable RowScope.() -> Unit = { Icon(Icons.Default.Delete, contentDescription = null, tint = Color.Red) }

/**
 * PersonIcon and AddIcon repeat the same accent color literal, so changing one leaves the other as
 * it was.
 */
internal val PersonIcon: @Composable RowScope.() -> Unit = { Icon(Icons.Default.Person, contentDescription = null, tint = Color(0xFF6C63FF)) }

internal val AddIcon: @Composable RowScope.() -> Unit = { Icon(Icons.Default.Add, contentDescription = null, tint = Color(0xFF6C63FF)) }

/**
 * Both this and [BackIcon] draw the same white arrow. A null description keeps screen readers silent
 * on this one, while [BackIcon] is read as "Back".
 */
internal val SilentBackIcon: @Composable () -> Unit = { Icon(Icons.Default.ArrowBack, contentDescription = null, tint = Color.White) }

internal val BackIcon: @Composable () -> Unit = { Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White) }

/**
 * With no tint, Icon falls back to LocalContentColor, so this and BookmarkIcon take their color
 * from the surrounding content.
 */
internal val CloudDownloadIcon: @Composable RowScope.() -> Unit = { Icon(Icons.Default.CloudDownload, contentDescription = null) }

internal val BookmarkIcon: @Composable RowScope.() -> Unit = { Icon(Icons.Default.Bookmark, contentDescription = null) }

/**
 * Unlike the filled BookmarkIcon, this outline has a fixed white tint and no RowScope receiver.
 */
internal val BookmarkBorderIcon: @Composable () -> Unit = { Icon(Icons.Default.BookmarkBorder, contentDescription = null, tint = Color.White) }
