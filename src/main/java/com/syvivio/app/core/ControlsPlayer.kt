/*
 * Adds episode navigation to a ForwardingPlayer, so controllers that query or send previous/next
 * commands see and act on neighbouring episodes; all other commands go to the wrapped ExoPlayer.
 */
package com.syvivio.app.core

import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Wraps the real [ExoPlayer] for episode navigation: next/previous availability comes from
 * whether a neighbouring episode exists, and next/previous load that episode instead of
 * seeking the stream.
 */
internal class ControlsPlayer(player: ExoPlayer, private val activity: PlayerActivity) : ForwardingPlayer(player) {
    /**
     * Returns null for anything but the four previous/next ids, so callers fall back to the
     * wrapped player's answer.
     */
    private fun extra(c: Int): Boolean? = when (c) {
        Player.COMMAND_SEEK_TO_PREVIOUS, Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM -> activity.previousEpisode() != null
        Player.COMMAND_SEEK_TO_NEXT, Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM -> activity.nextEpisode() != null
        else -> null
    }
    override fun isCommandAvailable(command: Int): Boolean = extra(command) ?: super.isCommandAvailable(command)
    override fun getAvailableCommands(): Player.Commands {
        val b = super.getAvailableCommands().buildUpon()
        // Adds navigation commands whose neighbouring episode exists, even when the wrapped player
        // has no next item.
        intArrayOf(Player.COMMAND_SEEK_TO_NEXT, Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM,
            Player.COMMAND_SEEK_TO_PREVIOUS, Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM).forEach { id -> b.addIf(id, extra(id) == true) }
        // Removes commands lacking a neighbouring episode, overriding what the wrapped player
        // reported for its own playlist.
        intArrayOf(Player.COMMAND_SEEK_TO_NEXT, Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM,
            Player.COMMAND_SEEK_TO_PREVIOUS, Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM).forEach { id ->
            if (extra(id) != true) b.remove(id)
        }
        return b.build()
    }
    /**
     * Does nothing without a next episode; otherwise loads it with the activity's current token.
     */
    override fun seekToNext() { activity.nextEpisode()?.let { activity.loadEpisode(it, activity.token) } }
    override fun seekToNextMediaItem() = seekToNext()
    override fun seekToPrevious() { activity.previousEpisode()?.let { activity.loadEpisode(it, activity.token) } }
    override fun seekToPreviousMediaItem() = seekToPrevious()
}
