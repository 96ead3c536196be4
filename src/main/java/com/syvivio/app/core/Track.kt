package com.syvivio.app.core

import androidx.media3.common.Tracks

/** One track the player offers: its group in the player's current tracks and its index there. */
internal class Track(val group: Tracks.Group, val index: Int)
